/*
 * Holds the client's copy of the country data from the last ExtraCountryDataS2CPacket in static
 * fields, which the country screens read through the getters. apply replaces every field and then,
 * if f_91080_ holds one of eight screen types, asks that screen to rebuild. Until the first packet
 * arrives, the lists are empty, the vault level is 0 and every permission is false.
 */
package com.vellavik.client;

import com.vellavik.network.ExtraCountryDataS2CPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

public final class ExtraCountryState {
    private static List<ExtraCountryDataS2CPacket.MemberEntry> members = new ArrayList<>();
    private static List<ExtraCountryDataS2CPacket.CountryEntry> countries = new ArrayList<>();
    private static List<ExtraCountryDataS2CPacket.MapEntry> mapChunks = new ArrayList<>();
    private static List<ExtraCountryDataS2CPacket.RoleEntry> roles = new ArrayList<>();
    private static List<ExtraCountryDataS2CPacket.VaultEntry> vault = new ArrayList<>();
    private static List<String> onlinePlayers = new ArrayList<>();
    private static int vaultLevel = 0;
    private static ExtraCountryDataS2CPacket.PermissionEntry permissions =
            new ExtraCountryDataS2CPacket.PermissionEntry(false, false, false, false, false, false, false);

    private ExtraCountryState() {}

    public static void apply(ExtraCountryDataS2CPacket packet) {
        // Each list is copied into a new ArrayList, so later changes to the packet's lists do not
        // reach the cache.
        members = new ArrayList<>(packet.members());
        countries = new ArrayList<>(packet.countries());
        mapChunks = new ArrayList<>(packet.mapChunks());
        roles = new ArrayList<>(packet.roles());
        permissions = packet.permissions();
        vault = new ArrayList<>(packet.vault());
        onlinePlayers = new ArrayList<>(packet.onlinePlayers());
        vaultLevel = packet.vaultLevel();
        // All fields are written before this check because each refreshFromServer reads back
        // through the getters. Only the first matching type is refreshed.
        if (Minecraft.m_91087_().f_91080_ instanceof WarMenuScreen screen) {
            screen.refreshFromServer();
        } else if (Minecraft.m_91087_().f_91080_ instanceof CountryLevelScreen screen) {
            screen.refreshFromServer();
        } else if (Minecraft.m_91087_().f_91080_ instanceof CountryMembersScreen screen) {
            screen.refreshFromServer();
        } else if (Minecraft.m_91087_().f_91080_ instanceof DiplomacyScreen screen) {
            screen.refreshFromServer();
        } else if (Minecraft.m_91087_().f_91080_ instanceof CountryMapScreen screen) {
            screen.refreshFromServer();
        } else if (Minecraft.m_91087_().f_91080_ instanceof CountryShopScreen screen) {
            screen.refreshFromServer();
        } else if (Minecraft.m_91087_().f_91080_ instanceof CountryPlayerListsScreen screen) {
            screen.refreshFromServer();
        } else if (Minecraft.m_91087_().f_91080_ instanceof MemberRoleChoiceScreen screen) {
            screen.refreshFromServer();
        }
    }

    /**
     * List.copyOf returns an unmodifiable snapshot. A screen holding one sees no later apply and
     * cannot change the cache, and the call throws if the packet carried a null element.
     */
    public static List<ExtraCountryDataS2CPacket.MemberEntry> members() { return List.copyOf(members); }
    public static List<ExtraCountryDataS2CPacket.CountryEntry> countries() { return List.copyOf(countries); }
    public static List<ExtraCountryDataS2CPacket.MapEntry> mapChunks() { return List.copyOf(mapChunks); }
    public static List<ExtraCountryDataS2CPacket.RoleEntry> roles() { return List.copyOf(roles); }
    public static ExtraCountryDataS2CPacket.PermissionEntry permissions() { return permissions; }
    public static List<ExtraCountryDataS2CPacket.VaultEntry> vault() { return List.copyOf(vault); }
    public static List<String> onlinePlayers() { return List.copyOf(onlinePlayers); }
    public static int vaultLevel() { return vaultLevel; }
}
