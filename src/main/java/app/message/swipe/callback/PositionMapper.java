package app.message.swipe.callback;

/**
 * The caller supplies the mapping. No range is imposed on either position.
 */
public interface PositionMapper {
    /**
     * 将传入的 position 映射为实际 position
     * @param sourcePosition 传入的 position
     * @return 实际 position
     */
    int mapPosition(int sourcePosition);
}
