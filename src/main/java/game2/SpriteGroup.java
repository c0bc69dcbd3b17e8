package game2;

/**
 * Sprite group definition. {@link #resourceId} selects the frame that
 * {@link EntityType#drawCooldown} draws; {@link #sprites} lists its types.
 */
public final class SpriteGroup {

    public int resourceId;

    public int flags;

    public String[] labels;

    public String name;

    public EntityType[] sprites;

    public int count;

    public byte layer;
}
