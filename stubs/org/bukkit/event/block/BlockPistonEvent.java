/* Stand-in for Paper's BlockPistonEvent, not the real API: a piston moves blocks one step. */
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.Event;

public abstract class BlockPistonEvent extends Event {

    private final List<Block> blocks;
    private final BlockFace direction;

    protected BlockPistonEvent(List<Block> blocks, BlockFace direction) {
        this.blocks = blocks;
        this.direction = direction;
    }

    /** The blocks that move, where they are before the move. */
    public List<Block> getBlocks() {
        return blocks;
    }

    /** The direction the blocks move in. */
    public BlockFace getDirection() {
        return direction;
    }
}
