package cn.braletor.ott.bean;

/**
 * Block types of a page. The module draws a block from its layout and its tiles' viewtypes, not
 * from the block type, so every block type is supported.
 */
public class BlockType {

    public static boolean isSupportedBlockType(int blockType) {
        return true;
    }
}
