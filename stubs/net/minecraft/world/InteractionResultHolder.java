// Stand-in for Minecraft 1.20.1's InteractionResultHolder: a result and its object.
package net.minecraft.world;

public class InteractionResultHolder<T> {
    /**
     * Minecraft holds an InteractionResult here; this stub keeps only its name.
     */
    private final String result;
    private final T object;

    private InteractionResultHolder(String result, T object) {
        this.result = result;
        this.object = object;
    }

    public static <T> InteractionResultHolder<T> m_19096_(T object) {
        return new InteractionResultHolder<>("CONSUME", object);
    }

    public static <T> InteractionResultHolder<T> m_19098_(T object) {
        return new InteractionResultHolder<>("PASS", object);
    }

}
