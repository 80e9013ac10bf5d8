/*
 * Stores a starting claim limit and a diamond claim price as named saved data. get fetches or
 * creates the shared instance, load restores it from a tag, and the adjust methods change a value
 * before calling m_77762_.
 */
package com.vellavik.config;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

public class ModSettingsData extends SavedData
{
	private static final String DATA_NAME = "vellavik_settings";
	private int startingClaimLimit = 4;
	private int claimPriceDiamonds = 1;

	public static ModSettingsData get(ServerLevel level)
	{
		ServerLevel overworld = level.m_7654_().m_129880_(Level.f_46428_);
		// If the first lookup returns null, the given level holds the data instead.
		ServerLevel storageLevel = overworld == null ? level : overworld;
		return storageLevel.m_8895_().m_164861_(ModSettingsData::load, ModSettingsData::new, DATA_NAME);
	}

	public static ModSettingsData load(CompoundTag tag)
	{
		ModSettingsData data = new ModSettingsData();
		// Missing keys default to 4 and 1, and stored values are clamped, so a saved limit of 0
		// loads as 1.
		data.startingClaimLimit = tag.m_128441_("startingClaimLimit") ? Math.max(1, tag.m_128451_("startingClaimLimit")) : 4;
		data.claimPriceDiamonds = tag.m_128441_("claimPriceDiamonds") ? Math.max(0, tag.m_128451_("claimPriceDiamonds")) : 1;
		return data;
	}

	@Override
	public CompoundTag m_7176_(CompoundTag tag)
	{
		tag.m_128405_("startingClaimLimit", startingClaimLimit);
		tag.m_128405_("claimPriceDiamonds", claimPriceDiamonds);
		return tag;
	}

	public int startingClaimLimit() { return startingClaimLimit; }
	public int claimPriceDiamonds() { return claimPriceDiamonds; }

	public void adjustStartingClaimLimit(int delta)
	{
		// The limit stays at least 1, so 2 adjusted by -5 gives 1.
		startingClaimLimit = Math.max(1, startingClaimLimit + delta);
		m_77762_();
	}

	public void adjustClaimPriceDiamonds(int delta)
	{
		// The price can reach 0 but never go below it.
		claimPriceDiamonds = Math.max(0, claimPriceDiamonds + delta);
		m_77762_();
	}
}
