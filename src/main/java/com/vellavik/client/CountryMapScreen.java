/*
 * Draws a client-side top-down map of the surrounding land, with country claims laid over it, and
 * lets a player with diplomacy permission pick a foreign country and send it a relation. Terrain
 * is sampled from the client level cell by cell, while claims, colours and permissions are read
 * from ExtraCountryState. All drawing and mouse hit-testing go through screenX/screenZ and their
 * inverses, which depend on the shared centerBlockX/centerBlockZ and zoomIndex. Selecting a
 * country sets selectedCountry and rebuilds the widgets so the relation buttons appear; sending a
 * relation clears the selection again.
 */
package com.vellavik.client;

import com.vellavik.network.ExtraCountryDataS2CPacket;
import com.vellavik.network.ModNetwork;
import com.vellavik.network.RequestExtraCountryDataC2SPacket;
import com.vellavik.network.SetRelationC2SPacket;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import org.lwjgl.glfw.GLFW;

public class CountryMapScreen extends Screen {
    private static final int PANEL_WIDTH = 330;
    private static final int PANEL_HEIGHT = 266;
    private static final int MAP_WIDTH = 286;
    private static final int MAP_HEIGHT = 184;
    /**
     * With 2-pixel cells the 286 by 184 pixel map is a grid of 143 by 92 cells.
     */
    private static final int CELL_SIZE = 2;
    /**
     * zoomIndex indexes this array; the default index 1 gives 2 blocks per cell, so the map spans
     * 286 by 184 blocks, and at 8 blocks per cell it spans 1144 by 736.
     */
    private static final int[] BLOCKS_PER_CELL = {1, 2, 4, 8};

    private final Screen parent;
    private int centerBlockX;
    private int centerBlockZ;
    private int zoomIndex = 1;
    /**
     * An empty string means nothing is selected; the header title and the relation buttons both
     * switch on this.
     */
    private String selectedCountry = "";

    public CountryMapScreen(Screen parent) {
        super(Component.m_237113_("Carte pays"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        ModNetwork.sendToServer(new RequestExtraCountryDataC2SPacket());
        // When f_91074_ is null the centre keeps its previous value, which is 0,0 the first time.
        if (this.f_96541_.f_91074_ != null) {
            this.centerBlockX = Mth.m_14107_(this.f_96541_.f_91074_.m_20185_());
            this.centerBlockZ = Mth.m_14107_(this.f_96541_.f_91074_.m_20189_());
        }
        // Widgets are cleared before being built, so repeated calls never stack duplicate buttons.
        refreshActionWidgets();
    }

    private void buildWidgets() {
        int panelX = this.f_96543_ / 2 - PANEL_WIDTH / 2;
        int panelY = this.f_96544_ / 2 - PANEL_HEIGHT / 2;
        // "-" raises the index, which means more blocks per cell and a wider view; it stops at the
        // last index.
        this.m_142416_(new Button(panelX + 22, panelY + 232, 54, 20, Component.m_237113_("-"), button -> {
            if (this.zoomIndex < BLOCKS_PER_CELL.length - 1) {
                this.zoomIndex++;
            }
        }));
        // "+" lowers the index down to 0, where one cell is one block.
        this.m_142416_(new Button(panelX + 82, panelY + 232, 54, 20, Component.m_237113_("+"), button -> {
            if (this.zoomIndex > 0) {
                this.zoomIndex--;
            }
        }));
        this.m_142416_(new Button(panelX + 144, panelY + 232, 78, 20, Component.m_237113_("Joueur"),
                button -> centerOnPlayer()));
        this.m_142416_(new Button(panelX + 228, panelY + 232, 80, 20, Component.m_237113_("Retour"),
                button -> this.f_96541_.m_91152_(this.parent)));
        // The relation buttons sit in the header bar, which is why the title is not drawn while a
        // country is selected.
        if (!this.selectedCountry.isBlank() && ExtraCountryState.permissions().diplomacy()) {
            this.m_142416_(new Button(panelX + 22, panelY + 8, 70, 20, Component.m_237113_("Alliance"), button -> {
                        // After sending, the selection is cleared and the widgets are rebuilt, so
                        // the buttons disappear; "Rien" does the same without sending anything.
                        ModNetwork.sendToServer(new SetRelationC2SPacket(this.selectedCountry, "ALLY"));
                        this.selectedCountry = "";
                        refreshActionWidgets();
            }));
            this.m_142416_(new Button(panelX + 98, panelY + 8, 58, 20, Component.m_237113_("Guerre"), button -> {
                        ModNetwork.sendToServer(new SetRelationC2SPacket(this.selectedCountry, "WAR"));
                        this.selectedCountry = "";
                        refreshActionWidgets();
            }));
            this.m_142416_(new Button(panelX + 162, panelY + 8, 58, 20, Component.m_237113_("Rien"), button -> {
                        this.selectedCountry = "";
                        refreshActionWidgets();
            }));
        }
    }

    public void refreshFromServer() {
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Scrolling with a positive delta zooms in like "+", and a negative delta zooms out like
        // "-"; at either limit the scroll falls through to the superclass.
        if (delta > 0.0D && this.zoomIndex > 0) {
            this.zoomIndex--;
            return true;
        }
        if (delta < 0.0D && this.zoomIndex < BLOCKS_PER_CELL.length - 1) {
            this.zoomIndex++;
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        int panelX = this.f_96543_ / 2 - PANEL_WIDTH / 2;
        int panelY = this.f_96544_ / 2 - PANEL_HEIGHT / 2;
        // These offsets must match the ones used when rendering, or clicks would resolve to the
        // wrong chunk.
        int mapX = panelX + 22;
        int mapY = panelY + 42;
        // Button 1 is the right mouse button in GLFW numbering. Only claimed chunks of a country
        // other than the player's own can be selected; any other click goes to the superclass so
        // the buttons still work.
        if (button == 1 && ExtraCountryState.permissions().diplomacy()) {
            ExtraCountryDataS2CPacket.MapEntry chunk = hoveredChunk(mapX, mapY, (int) mouseX, (int) mouseY);
            if (chunk != null && !chunk.countryName().isBlank() && !chunk.countryName().equals(ClientCountryState.countryName())) {
                this.selectedCountry = chunk.countryName();
                refreshActionWidgets();
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Arrow keys pan by 24 cells, so the distance in blocks grows with zoom: 24 blocks at x1,
        // 192 at x8.
        int move = 24 * blocksPerCell();
        if (keyCode == GLFW.GLFW_KEY_LEFT) {
            this.centerBlockX -= move;
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_RIGHT) {
            this.centerBlockX += move;
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_UP) {
            // Up lowers Z because screenZ places larger Z further down the map.
            this.centerBlockZ -= move;
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_DOWN) {
            this.centerBlockZ += move;
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        // Order matters: claim overlays must cover the terrain, and the tooltip is drawn after the
        // superclass draws the widgets so that it stays on top of the buttons.
        this.m_7333_(poseStack);
        int panelX = this.f_96543_ / 2 - PANEL_WIDTH / 2;
        int panelY = this.f_96544_ / 2 - PANEL_HEIGHT / 2;
        int mapX = panelX + 22;
        int mapY = panelY + 42;

        // An outer translucent frame, then the panel body, then a 30-pixel header bar.
        m_93172_(poseStack, panelX - 3, panelY - 3, panelX + PANEL_WIDTH + 3, panelY + PANEL_HEIGHT + 3, 0xAA101820);
        m_93172_(poseStack, panelX, panelY, panelX + PANEL_WIDTH, panelY + PANEL_HEIGHT, 0xEE17202A);
        m_93172_(poseStack, panelX, panelY, panelX + PANEL_WIDTH, panelY + 30, 0xFF7A1E25);
        if (this.selectedCountry.isBlank()) {
            m_93215_(poseStack, this.f_96547_, this.f_96539_, this.f_96543_ / 2, panelY + 10, 0xFFFFFF);
        }

        m_93172_(poseStack, mapX - 2, mapY - 2, mapX + MAP_WIDTH + 2, mapY + MAP_HEIGHT + 2, 0xFF0B1016);
        renderTerrain(poseStack, mapX, mapY);
        renderClaims(poseStack, mapX, mapY);
        renderPlayer(poseStack, mapX, mapY);
        renderMapText(poseStack, panelX, panelY);
        renderSelectedCountry(poseStack, panelX, panelY);
        super.m_6305_(poseStack, mouseX, mouseY, partialTick);
        renderHoveredCountry(poseStack, mapX, mapY, mouseX, mouseY);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    private void centerOnPlayer() {
        if (this.f_96541_.f_91074_ == null) {
            return;
        }
        this.centerBlockX = Mth.m_14107_(this.f_96541_.f_91074_.m_20185_());
        this.centerBlockZ = Mth.m_14107_(this.f_96541_.f_91074_.m_20189_());
    }

    private void renderTerrain(PoseStack poseStack, int mapX, int mapY) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        int step = blocksPerCell();
        // The left edge is the centre minus half the visible width. At 2 blocks per cell this is
        // 143 * 2 / 2 = 143 blocks; at 1 block per cell integer division gives 143 / 2 = 71.
        int left = this.centerBlockX - (MAP_WIDTH / CELL_SIZE) * step / 2;
        int top = this.centerBlockZ - (MAP_HEIGHT / CELL_SIZE) * step / 2;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        for (int cellX = 0; cellX < MAP_WIDTH / CELL_SIZE; cellX++) {
            // Each cell samples only the block column at its corner, so at zoom levels above 1 the
            // columns in between are skipped.
            int worldX = left + cellX * step;
            for (int cellZ = 0; cellZ < MAP_HEIGHT / CELL_SIZE; cellZ++) {
                int worldZ = top + cellZ * step;
                // Without a level every cell gets the same flat colour.
                int color = level == null ? 0xFF1D2934 : terrainColor(level, pos, worldX, worldZ);
                m_93172_(poseStack, mapX + cellX * CELL_SIZE, mapY + cellZ * CELL_SIZE,
                        mapX + cellX * CELL_SIZE + CELL_SIZE, mapY + cellZ * CELL_SIZE + CELL_SIZE, color);
            }
        }
    }

    private int terrainColor(ClientLevel level, BlockPos.MutableBlockPos pos, int worldX, int worldZ) {
        // The shift is floor division by 16, so negative coordinates land in the correct chunk,
        // for example -1 becomes -1.
        int chunkX = worldX >> 4;
        int chunkZ = worldZ >> 4;
        // Columns for which m_7232_ returns false get a dark fill, and no block is read from them.
        if (!level.m_7232_(chunkX, chunkZ)) {
            return 0xFF111820;
        }

        // The heightmap value is one above the top block, so subtracting 1 gives the surface block
        // itself.
        int y = level.m_6924_(Heightmap.Types.WORLD_SURFACE, worldX, worldZ) - 1;
        if (y < level.m_141937_()) {
            return 0xFF17202A;
        }
        pos.m_122178_(worldX, y, worldZ);
        BlockState state = level.m_8055_(pos);
        int color = Minecraft.m_91087_().m_91298_().m_92577_(state, level, pos, 0);
        // A negative value from the colour lookup means it gave no tint, so a fixed colour chosen
        // by block type is used instead.
        if (color < 0) {
            color = fallbackBlockColor(state);
        }
        // Brightness follows height: y 64 gives 128, which leaves the colour unchanged; y 80 gives
        // 160; y 100 would give 200 but is clamped to 170; y 40 would give 80 but is clamped to
        // 92.
        int shade = Mth.m_14045_(128 + ((y - 64) * 2), 92, 170);
        return 0xFF000000 | shade(color, shade);
    }

    // Used when the block color provider gives no tint for the block
    private int fallbackBlockColor(BlockState state) {
        if (state.m_60713_(Blocks.f_49990_) || state.m_60713_(Blocks.f_50126_) || state.m_60713_(Blocks.f_50354_) || state.m_60713_(Blocks.f_50568_)) {
            return 0x3A6EA5;
        }
        if (state.m_60713_(Blocks.f_49992_) || state.m_60713_(Blocks.f_50062_) || state.m_60713_(Blocks.f_49993_)) {
            return 0xD7C07A;
        }
        if (state.m_60713_(Blocks.f_50125_) || state.m_60713_(Blocks.f_50127_)) {
            return 0xE8EEF0;
        }
        if (state.m_60713_(Blocks.f_50440_) || state.m_60713_(Blocks.f_152544_)) {
            return 0x5F9C45;
        }
        if (state.m_60713_(Blocks.f_50050_) || state.m_60713_(Blocks.f_50051_) || state.m_60713_(Blocks.f_50052_)
                || state.m_60713_(Blocks.f_50053_) || state.m_60713_(Blocks.f_50054_) || state.m_60713_(Blocks.f_50055_)) {
            return 0x2E6B35;
        }
        if (state.m_60713_(Blocks.f_50069_) || state.m_60713_(Blocks.f_152550_) || state.m_60713_(Blocks.f_50652_)) {
            return 0x777B80;
        }
        // Any block not listed above gets this colour; the caller adds opaque alpha after shading.
        return 0x6D7F4D;
    }

    private int shade(int color, int shade) {
        // Each channel is scaled by shade/128 and then clamped, so a channel of 200 at shade 170
        // gives 265, which is clamped to 255.
        int r = ((color >> 16) & 0xFF) * shade / 128;
        int g = ((color >> 8) & 0xFF) * shade / 128;
        int b = (color & 0xFF) * shade / 128;
        return (Mth.m_14045_(r, 0, 255) << 16) | (Mth.m_14045_(g, 0, 255) << 8) | Mth.m_14045_(b, 0, 255);
    }

    private void renderClaims(PoseStack poseStack, int mapX, int mapY) {
        List<ExtraCountryDataS2CPacket.MapEntry> chunks = ExtraCountryState.mapChunks();
        // With no claims a placeholder message replaces the overlay, and no borders are drawn.
        if (chunks.isEmpty()) {
            m_93215_(poseStack, this.f_96547_, Component.m_237113_("Aucun territoire claim"), this.f_96543_ / 2, mapY + MAP_HEIGHT / 2 - 7, 0xFFE6EDF3);
            m_93215_(poseStack, this.f_96547_, Component.m_237113_("Claim un chunk pour l'afficher ici"), this.f_96543_ / 2, mapY + MAP_HEIGHT / 2 + 7, 0xFFB8C0CC);
            return;
        }
        // The keys let each chunk look up its four neighbours in constant time when borders are
        // drawn.
        Map<ChunkCoordinate, Integer> claimedChunks = new HashMap<>();
        for (ExtraCountryDataS2CPacket.MapEntry chunk : chunks) {
            claimedChunks.put(new ChunkCoordinate(chunk.x(), chunk.z()), chunk.color());
        }
        for (ExtraCountryDataS2CPacket.MapEntry chunk : chunks) {
            // Chunk corners in world blocks are chunk * 16 and the start of the next chunk; at 2
            // blocks per cell a chunk is 16 pixels wide.
            int minX = screenX(mapX, chunk.x() * 16);
            int minY = screenZ(mapY, chunk.z() * 16);
            int maxX = screenX(mapX, chunk.x() * 16 + 16);
            int maxY = screenZ(mapY, chunk.z() * 16 + 16);
            // Chunks lying entirely outside the map are skipped; chunks that overlap an edge are
            // clamped to the map rectangle, so their border is drawn at that edge.
            if (maxX < mapX || maxY < mapY || minX > mapX + MAP_WIDTH || minY > mapY + MAP_HEIGHT) {
                continue;
            }
            int left = Mth.m_14045_(minX, mapX, mapX + MAP_WIDTH);
            int top = Mth.m_14045_(minY, mapY, mapY + MAP_HEIGHT);
            int right = Mth.m_14045_(maxX, mapX, mapX + MAP_WIDTH);
            int bottom = Mth.m_14045_(maxY, mapY, mapY + MAP_HEIGHT);
            // Alpha 0x78 keeps the fill translucent so the terrain shows through, while borders
            // use full alpha.
            m_93172_(poseStack, left, top, right, bottom, 0x78000000 | (chunk.color() & 0xFFFFFF));
            drawClaimBorders(poseStack, claimedChunks, chunk, left, top, right, bottom);
        }
    }

    private void drawClaimBorders(PoseStack poseStack, Map<ChunkCoordinate, Integer> claimedChunks, ExtraCountryDataS2CPacket.MapEntry chunk, int left, int top, int right, int bottom) {
        int borderColor = 0xFF000000 | (chunk.color() & 0xFFFFFF);
        // Neighbours are matched by coordinates only, so a side is outlined only when no listed
        // chunk of any country lies next to it.
        if (!claimedChunks.containsKey(new ChunkCoordinate(chunk.x(), chunk.z() - 1))) {
            m_93172_(poseStack, left, top, right, top + 1, borderColor);
        }
        if (!claimedChunks.containsKey(new ChunkCoordinate(chunk.x(), chunk.z() + 1))) {
            m_93172_(poseStack, left, bottom - 1, right, bottom, borderColor);
        }
        if (!claimedChunks.containsKey(new ChunkCoordinate(chunk.x() - 1, chunk.z()))) {
            m_93172_(poseStack, left, top, left + 1, bottom, borderColor);
        }
        if (!claimedChunks.containsKey(new ChunkCoordinate(chunk.x() + 1, chunk.z()))) {
            m_93172_(poseStack, right - 1, top, right, bottom, borderColor);
        }
    }

    private void renderPlayer(PoseStack poseStack, int mapX, int mapY) {
        if (Minecraft.m_91087_().f_91074_ == null) {
            return;
        }
        // The marker goes through the same world-to-screen transform as claims and is hidden once
        // it leaves the map.
        int playerX = screenX(mapX, Mth.m_14107_(Minecraft.m_91087_().f_91074_.m_20185_()));
        int playerY = screenZ(mapY, Mth.m_14107_(Minecraft.m_91087_().f_91074_.m_20189_()));
        if (playerX < mapX || playerX > mapX + MAP_WIDTH || playerY < mapY || playerY > mapY + MAP_HEIGHT) {
            return;
        }
        // A 7-pixel white cross with a dark 3 by 3 centre.
        m_93172_(poseStack, playerX - 3, playerY, playerX + 4, playerY + 1, 0xFFFFFFFF);
        m_93172_(poseStack, playerX, playerY - 3, playerX + 1, playerY + 4, 0xFFFFFFFF);
        m_93172_(poseStack, playerX - 1, playerY - 1, playerX + 2, playerY + 2, 0xFF101820);
    }

    private void renderMapText(PoseStack poseStack, int panelX, int panelY) {
        // The zoom label shows blocks per cell, so x8 is the widest view.
        String zoomText = "Zoom x" + BLOCKS_PER_CELL[this.zoomIndex];
        String chunkText = ExtraCountryState.mapChunks().size() + " chunks claims";
        m_93243_(poseStack, this.f_96547_, Component.m_237113_(zoomText), panelX + 22, panelY + 214, 0xFFB8C0CC);
        m_93243_(poseStack, this.f_96547_, Component.m_237113_(chunkText), panelX + 188, panelY + 214, 0xFFB8C0CC);
    }

    private void renderSelectedCountry(PoseStack poseStack, int panelX, int panelY) {
        if (this.selectedCountry.isBlank()) {
            return;
        }
        m_93243_(poseStack, this.f_96547_, Component.m_237113_("Action: " + this.selectedCountry), panelX + 226, panelY + 14, 0xFFFFD36B);
    }

    private void refreshActionWidgets() {
        this.m_169413_();
        buildWidgets();
    }

    private void renderHoveredCountry(PoseStack poseStack, int mapX, int mapY, int mouseX, int mouseY) {
        ExtraCountryDataS2CPacket.MapEntry hoveredChunk = hoveredChunk(mapX, mapY, mouseX, mouseY);
        if (hoveredChunk == null) {
            return;
        }
        // A hovered chunk with a blank country name is labelled "Pays inconnu".
        String countryName = hoveredChunk.countryName().isBlank() ? "Pays inconnu" : hoveredChunk.countryName();
        String chunkPos = "Chunk " + hoveredChunk.x() + " / " + hoveredChunk.z();
        int tooltipWidth = Math.max(this.f_96547_.m_92895_(countryName), this.f_96547_.m_92895_(chunkPos)) + 14;
        // The tooltip is normally drawn 10 pixels down and right of the cursor, but is pulled back
        // so it stays 6 pixels inside the right edge and within the bottom of the screen.
        int tooltipX = Math.min(mouseX + 10, this.f_96543_ - tooltipWidth - 6);
        int tooltipY = Math.min(mouseY + 10, this.f_96544_ - 34);
        m_93172_(poseStack, tooltipX, tooltipY, tooltipX + tooltipWidth, tooltipY + 32, 0xEE101820);
        m_93172_(poseStack, tooltipX, tooltipY, tooltipX + tooltipWidth, tooltipY + 2, 0xFF000000 | (hoveredChunk.color() & 0xFFFFFF));
        m_93243_(poseStack, this.f_96547_, Component.m_237113_(countryName), tooltipX + 7, tooltipY + 7, 0xFFFFFFFF);
        m_93243_(poseStack, this.f_96547_, Component.m_237113_(chunkPos), tooltipX + 7, tooltipY + 19, 0xFFB8C0CC);
    }

    private ExtraCountryDataS2CPacket.MapEntry hoveredChunk(int mapX, int mapY, int mouseX, int mouseY) {
        // The bounds are inclusive, so the pixel just past the last cell still counts as being on
        // the map.
        if (mouseX < mapX || mouseX > mapX + MAP_WIDTH || mouseY < mapY || mouseY > mapY + MAP_HEIGHT) {
            return null;
        }
        int worldX = worldXFromScreen(mapX, mouseX);
        int worldZ = worldZFromScreen(mapY, mouseY);
        // floorDiv keeps negative blocks in the correct chunk: block -1 is in chunk -1, where
        // plain division would give 0.
        int chunkX = Math.floorDiv(worldX, 16);
        int chunkZ = Math.floorDiv(worldZ, 16);
        // This is a linear scan that returns the first entry at those coordinates.
        for (ExtraCountryDataS2CPacket.MapEntry chunk : ExtraCountryState.mapChunks()) {
            if (chunk.x() == chunkX && chunk.z() == chunkZ) {
                return chunk;
            }
        }
        return null;
    }

    private int blocksPerCell() {
        return BLOCKS_PER_CELL[this.zoomIndex];
    }

    private int screenX(int mapX, int worldX) {
        int visibleBlocks = (MAP_WIDTH / CELL_SIZE) * blocksPerCell();
        int leftWorld = this.centerBlockX - visibleBlocks / 2;
        // For example, with centre 0 at 2 blocks per cell, leftWorld is -143, and block 0 maps to
        // 143 * 2 / 2 = 143 pixels in, the middle of the map.
        return mapX + ((worldX - leftWorld) * CELL_SIZE / blocksPerCell());
    }

    private int screenZ(int mapY, int worldZ) {
        int visibleBlocks = (MAP_HEIGHT / CELL_SIZE) * blocksPerCell();
        int topWorld = this.centerBlockZ - visibleBlocks / 2;
        return mapY + ((worldZ - topWorld) * CELL_SIZE / blocksPerCell());
    }

    private int worldXFromScreen(int mapX, int screenX) {
        int visibleBlocks = (MAP_WIDTH / CELL_SIZE) * blocksPerCell();
        int leftWorld = this.centerBlockX - visibleBlocks / 2;
        // This is the inverse of screenX. At 1 block per cell both pixels of a cell map to the
        // same block, because 1 * 1 / 2 = 0.
        return leftWorld + ((screenX - mapX) * blocksPerCell() / CELL_SIZE);
    }

    private int worldZFromScreen(int mapY, int screenY) {
        int visibleBlocks = (MAP_HEIGHT / CELL_SIZE) * blocksPerCell();
        int topWorld = this.centerBlockZ - visibleBlocks / 2;
        return topWorld + ((screenY - mapY) * blocksPerCell() / CELL_SIZE);
    }

    /**
     * As a record it compares by x and z, which makes it usable as a HashMap key for the neighbour
     * lookups.
     */
    private record ChunkCoordinate(int x, int z) {
    }
}
