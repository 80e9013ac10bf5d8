/*
 * Cancels world changes that land in claimed chunks, on the server side. Break, place and
 * right-click events from a ServerPlayer ask ClaimedChunksData whether that player may build or
 * interact in the target chunk; a refusal cancels the event and passes the refusal message to the
 * player. Fluid placement, explosions and pistons involve no player, so any chunk whose claim info
 * has a non-blank country name is off limits to them.
 */
package com.vellavik.claim;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.event.level.PistonEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "vellavik")
public final class ClaimProtectionEvents {
    /**
     * The loop below runs for steps 0 through 12, so 13 positions in front of the piston are
     * checked.
     */
    private static final int PISTON_PUSH_LIMIT = 12;

    private ClaimProtectionEvents() {
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Both pattern checks must pass, so events from a client level or a non-ServerPlayer are
        // left alone.
        if (!(event.getPlayer() instanceof ServerPlayer player) || !(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        if (isProtected(player, level, event.getPos())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        // Placement by entities other than a ServerPlayer returns here and is never restricted.
        if (!(event.getEntity() instanceof ServerPlayer player) || !(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        if (isProtected(player, level, event.getPos())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        // Uses the interact permission, which ClaimedChunksData answers separately from the build
        // permission.
        if (isInteractionProtected(player, level, event.getPos())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onFluidPlace(BlockEvent.FluidPlaceBlockEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        // The fluid's source is not looked at, so even flow that starts inside the same claim is
        // cancelled.
        event.setCanceled(isClaimed(level, event.getPos()));
    }

    @SubscribeEvent
    public static void onExplosion(ExplosionEvent.Detonate event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        // Only the block list is filtered; the explosion itself still happens.
        event.getAffectedBlocks().removeIf(pos -> isClaimed(level, pos));
    }

    @SubscribeEvent
    public static void onPiston(PistonEvent.Pre event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        // A piston moves a line of up to 12 blocks, and the last one lands one step further, so
        // every position of that line is checked. A sticky piston's pulled block lies within it.
        BlockPos pushedPos = event.getPos();
        for (int step = 0; step <= PISTON_PUSH_LIMIT; step++) {
            pushedPos = pushedPos.m_121945_(event.getDirection());
            if (isClaimed(level, pushedPos)) {
                event.setCanceled(true);
                return;
            }
        }
    }

    /**
     * Returns true when the action must be denied; every block in the same chunk gets the same
     * answer.
     */
    private static boolean isProtected(ServerPlayer player, ServerLevel level, BlockPos pos) {
        ClaimedChunksData claims = ClaimedChunksData.get(level);
        ClaimedChunksData.ProtectionResult result = claims.canPlayerBuild(player, new ChunkPos(pos));
        if (!result.allowed()) {
            player.m_5661_(Component.m_237113_(result.message()), true);
            return true;
        }
        return false;
    }

    private static boolean isInteractionProtected(ServerPlayer player, ServerLevel level, BlockPos pos) {
        ClaimedChunksData claims = ClaimedChunksData.get(level);
        ClaimedChunksData.ProtectionResult result = claims.canPlayerInteract(player, new ChunkPos(pos));
        if (!result.allowed()) {
            player.m_5661_(Component.m_237113_(result.message()), true);
            return true;
        }
        return false;
    }

    private static boolean isClaimed(ServerLevel level, BlockPos pos) {
        ClaimedChunksData claims = ClaimedChunksData.get(level);
        // A blank or whitespace-only country name means the chunk is free.
        return !claims.getClaimInfoFor(level, new ChunkPos(pos)).countryName().isBlank();
    }
}
