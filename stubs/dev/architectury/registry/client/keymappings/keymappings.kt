// Stand-in for Architectury's KeyMappingRegistry (dev.architectury.registry.client.keymappings): adds a key mapping to the client's.
package dev.architectury.registry.client.keymappings

import net.minecraft.client.KeyMapping

object KeyMappingRegistry { fun register(mapping: KeyMapping) { KeyMapping.ALL[mapping.name] = mapping } }
