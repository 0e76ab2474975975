// Stand-in for Cobblemon's Priority; handlers run highest first.
package com.cobblemon.mod.common.api

enum class Priority { LOWEST, LOW, NORMAL, HIGH, HIGHEST }
