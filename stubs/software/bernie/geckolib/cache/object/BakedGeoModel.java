// Stand-in for GeckoLib 4 (Forge 1.20.1)'s BakedGeoModel: its top-level bones.
package software.bernie.geckolib.cache.object;

import java.util.List;

public record BakedGeoModel(List<GeoBone> topLevelBones) {
}
