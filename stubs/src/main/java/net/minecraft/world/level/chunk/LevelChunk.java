// Stand-in for Minecraft's LevelChunk (the real one is not served here): a 16x16 column view of its level
// that carries data attachments; blocks themselves live in the level.
package net.minecraft.world.level.chunk;

import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.attachment.AttachmentHolder;

public class LevelChunk extends AttachmentHolder {
    private final Level level;
    private final ChunkPos pos;
    private boolean unsaved;

    public LevelChunk(Level level, ChunkPos pos) { this.level = level; this.pos = pos; }

    public Level getLevel() { return level; }
    public ChunkPos getPos() { return pos; }
    public BlockState getBlockState(BlockPos p) { return level.getBlockState(p); }
    /**
     * The moving flag is ignored in this stub, and the block is set through the level with flag 3;
     * Minecraft's chunk writes its own section and passes the flag to the place and remove hooks.
     */
    @Nullable public BlockState setBlockState(BlockPos p, BlockState state, boolean moving) {
        BlockState old = level.getBlockState(p);
        return level.setBlock(p, state, 3) ? old : null;
    }
    public Map<BlockPos, BlockEntity> getBlockEntities() { return level.blockEntitiesIn(pos); }
    @Nullable public BlockEntity getBlockEntity(BlockPos p) { return level.getBlockEntity(p); }

    @Nullable
    public BlockEntity getBlockEntity(BlockPos p, EntityCreationType type) {
        BlockEntity be = level.getBlockEntity(p);
        if (be == null && type == EntityCreationType.IMMEDIATE) {
            BlockState state = level.getBlockState(p);
            if (state.hasBlockEntity() && state.getBlock() instanceof net.minecraft.world.level.block.EntityBlock eb) {
                be = eb.newBlockEntity(p.immutable(), state);
                if (be != null) level.setBlockEntity(be);
            }
        }
        return be;
    }

    public void setUnsaved(boolean unsaved) { this.unsaved = unsaved; }
    public boolean isUnsaved() { return unsaved; }

    public enum EntityCreationType { IMMEDIATE, QUEUED, CHECK }
}
