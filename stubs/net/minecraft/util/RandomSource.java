// Stand-in for Minecraft 1.20.1's RandomSource: only the members the twist mod calls.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    float m_188501_();

    static RandomSource m_216327_() {
        Random random = new Random();
        return random::nextFloat;
    }
}
