// Stand-in for Minecraft's GameTestHelper (the real one is not served here).
package net.minecraft.gametest.framework;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** What a game test sees: its level, positions relative to its area, spawning, timing and assertions. */
public class GameTestHelper {
    private final GameTestInfo info;

    public GameTestHelper(GameTestInfo info) {
        this.info = info;
    }

    public ServerLevel getLevel() {
        return info.getLevel();
    }

    /**
     * This adds the origin only. Minecraft's helper also turns the position by the test's
     * rotation, and relativePos and absoluteVec here ignore rotation in the same way.
     */
    public BlockPos absolutePos(BlockPos relative) {
        return info.getOrigin().offset(relative);
    }

    public BlockPos relativePos(BlockPos absolute) {
        return absolute.subtract(info.getOrigin());
    }

    public Vec3 absoluteVec(Vec3 relative) {
        return Vec3.atLowerCornerOf(info.getOrigin()).add(relative);
    }

    public void setBlock(int x, int y, int z, Block block) {
        setBlock(new BlockPos(x, y, z), block.defaultBlockState());
    }

    public void setBlock(int x, int y, int z, BlockState state) {
        setBlock(new BlockPos(x, y, z), state);
    }

    public void setBlock(BlockPos pos, Block block) {
        setBlock(pos, block.defaultBlockState());
    }

    public void setBlock(BlockPos pos, BlockState state) {
        getLevel().setBlock(absolutePos(pos), state, Block.UPDATE_ALL);
    }

    public BlockState getBlockState(BlockPos pos) {
        return getLevel().getBlockState(absolutePos(pos));
    }

    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> T getBlockEntity(BlockPos pos) {
        BlockEntity entity = getLevel().getBlockEntity(absolutePos(pos));
        if (entity == null) {
            throw new GameTestAssertException("Missing block entity at " + pos);
        }
        return (T) entity;
    }

    public void setDayTime(int time) {
        getLevel().setDayTime(time);
    }

    /** A creative-mode player joined to the level, standing at the test's origin. */
    public ServerPlayer makeMockServerPlayerInLevel() {
        ServerPlayer player = info.playerFactory.apply(getLevel());
        player.setGameMode(GameType.CREATIVE);
        Vec3 at = absoluteVec(new Vec3(0.5, 1, 0.5));
        player.moveTo(at.x, at.y, at.z, 0, 0);
        return player;
    }

    public <E extends Entity> E spawn(EntityType<E> type, BlockPos pos) {
        return spawn(type, Vec3.atBottomCenterOf(pos));
    }

    public <E extends Entity> E spawn(EntityType<E> type, Vec3 pos) {
        E entity = type.create(getLevel());
        if (entity == null) {
            throw new NullPointerException("Failed to create entity " + type);
        }
        if (entity instanceof Mob mob) {
            mob.setPersistenceRequired();
        }
        Vec3 at = absoluteVec(pos);
        entity.moveTo(at.x, at.y, at.z, entity.getYRot(), entity.getXRot());
        getLevel().addFreshEntity(entity);
        return entity;
    }

    public <E extends Mob> E spawnWithNoFreeWill(EntityType<E> type, BlockPos pos) {
        E mob = spawn(type, pos);
        mob.removeFreeWill();
        return mob;
    }

    public ItemEntity spawnItem(Item item, float x, float y, float z) {
        Vec3 at = absoluteVec(new Vec3(x, y, z));
        ItemEntity entity = new ItemEntity(getLevel(), at.x, at.y, at.z, new ItemStack(item, 1));
        entity.setDeltaMovement(0, 0, 0);
        getLevel().addFreshEntity(entity);
        return entity;
    }

    public void runAfterDelay(long delay, Runnable task) {
        info.runAfterDelay(delay, task);
    }

    /** Succeeds on the first tick on which the condition runs without an assertion failure. */
    public void succeedWhen(Runnable condition) {
        info.succeedWhen(condition);
    }

    public void succeed() {
        info.succeed();
    }

    public void fail(String message) {
        throw new GameTestAssertException(message);
    }

    public void assertTrue(boolean condition, String message) {
        if (!condition) {
            throw new GameTestAssertException(message);
        }
    }

    public void assertFalse(boolean condition, String message) {
        if (condition) {
            throw new GameTestAssertException(message);
        }
    }

    public void assertBlockPresent(Block block, BlockPos pos) {
        BlockState state = getBlockState(pos);
        if (!state.is(block)) {
            throw new GameTestAssertException("Expected " + block + " at " + pos + ", got " + state);
        }
    }

    public void assertBlockNotPresent(Block block, BlockPos pos) {
        if (getBlockState(pos).is(block)) {
            throw new GameTestAssertException("Did not expect " + block + " at " + pos);
        }
    }
}
