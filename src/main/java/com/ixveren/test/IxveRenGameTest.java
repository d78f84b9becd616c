/*
 * Game tests that place vanilla chests in an empty structure, fill their slots and then check the
 * mod's inventory code against exact item counts and positions. Most tests place blocks, then run
 * their checks one tick later through runAfterDelay. The checks drive the nearby-inventory scan
 * into an AggregatedInventory, take items out of or put them into chests through
 * RemoteCraftingHandler, round-trip the inventory state manager through NBT, and decode
 * hand-written sync data. Positions given to the mod's code and compared against its results are
 * converted from structure-relative to world coordinates first.
 */
package com.ixveren.test;

import com.ixveren.IxveRenMod;
import com.ixveren.crafting.RemoteCraftingHandler;
import com.ixveren.inventory.AggregatedInventory;
import com.ixveren.inventory.InventoryScanner;
import com.ixveren.inventory.InventoryStateManager;
import com.ixveren.network.InventorySyncPacket;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Registered under the "ixveren" namespace. With the class-name prefix turned off, each
 * template = "empty" resolves to that namespace's "empty" structure rather than one named after
 * this class. Scan range and inventory enable state are shared by every test, so each test puts
 * back what it changes in a finally block.
 */
@GameTestHolder("ixveren")
@PrefixGameTestTemplate(false)
public class IxveRenGameTest {
    /**
     * The player stands at relative (4.5, 1, 4.5) and most chests sit at (2, 1, 2), 2.5 blocks off
     * on x and z, so this value is above those offsets.
     */
    private static final int TEST_SCAN_RANGE = 5;

    /**
     * Every scanning and extraction test gets its player from here, so changing how the mock is
     * made affects all of them.
     */
    private static ServerPlayer createMockServerPlayer(GameTestHelper helper) {
        return helper.makeMockServerPlayerInLevel();
    }

    @GameTest(template = "empty")
    public void scanFindsNearbyChests(GameTestHelper helper) {
        BlockPos chestPos = new BlockPos(2, 1, 2);
        helper.setBlock(chestPos, Blocks.CHEST);

        // Everything after placement runs one tick later, and the lambda must end in succeed or
        // fail itself, or the test only ends at its timeout.
        helper.runAfterDelay(1L, () -> {
            ChestBlockEntity chest = helper.getBlockEntity(chestPos);
            // getBlockEntity can come back null if no block entity is found at that position, so
            // this is checked before any slot is filled.
            if (chest == null) {
                helper.fail("Chest block entity was null at " + chestPos);
                return;
            }

            chest.setItem(0, new ItemStack(Items.DIAMOND, 5));

            // The range is read before the try so the finally block can put it back even if a
            // later check throws.
            int originalRange = IxveRenMod.getConfig().getScanRange();
            try {
                IxveRenMod.getConfig().setScanRange(TEST_SCAN_RANGE);

                ServerPlayer player = createMockServerPlayer(helper);
                // absoluteVec turns the structure-relative point into world coordinates; (4.5, 1,
                // 4.5) is the centre of block (4, 1, 4).
                player.setPos(helper.absoluteVec(new Vec3(4.5, 1, 4.5)));

                AggregatedInventory aggregated = new AggregatedInventory();
                // The callback adds each position and inventory it is given to the aggregate and
                // returns true for every one.
                InventoryScanner.forEachNearbyInventory(player, null, (pos, inventory) -> {
                    aggregated.addInventory(pos, inventory);
                    return true;
                });

                // An empty aggregate is reported on its own so a scan that found nothing gives a
                // clearer message than a zero count.
                if (aggregated.isEmpty()) {
                    helper.fail("Aggregated inventory was empty after scan");
                    return;
                }

                // Aggregated counts are keyed by the item's registry id, so the id is looked up
                // rather than passing the Item itself.
                ResourceLocation diamondId = BuiltInRegistries.ITEM.getKey(Items.DIAMOND);
                int count = aggregated.getItemCount(diamondId);
                // Exactly 5 is required: one chest holds 5 diamonds in slot 0, so a higher count
                // would mean the same stack was counted twice.
                if (count != 5) {
                    helper.fail("Expected 5 diamonds but found " + count);
                    return;
                }

                helper.succeed();
            } finally {
                IxveRenMod.getConfig().setScanRange(originalRange);
            }
        });
    }

    @GameTest(template = "empty", timeoutTicks = 200)
    public void scanRespectsRange(GameTestHelper helper) {
        BlockPos nearChestPos = new BlockPos(4, 1, 4);
        // The far chest is 4 blocks from the player's block on both x and z, twice the range of 2
        // set below, while the near chest is in the player's own block.
        BlockPos farChestPos = new BlockPos(0, 1, 0);

        helper.setBlock(nearChestPos, Blocks.CHEST);
        helper.setBlock(farChestPos, Blocks.CHEST);

        helper.runAfterDelay(1L, () -> {
            ChestBlockEntity nearChest = helper.getBlockEntity(nearChestPos);
            ChestBlockEntity farChest = helper.getBlockEntity(farChestPos);
            if (nearChest == null || farChest == null) {
                helper.fail("One or both chest block entities were null");
                return;
            }

            nearChest.setItem(0, new ItemStack(Items.DIAMOND, 5));
            // Emeralds exist only in the far chest, so any emerald count above zero shows that
            // chest was scanned.
            farChest.setItem(0, new ItemStack(Items.EMERALD, 3));

            int originalRange = IxveRenMod.getConfig().getScanRange();
            try {
                IxveRenMod.getConfig().setScanRange(2);

                ServerPlayer player = createMockServerPlayer(helper);
                player.setPos(helper.absoluteVec(new Vec3(4.5, 1, 4.5)));

                AggregatedInventory aggregated = new AggregatedInventory();
                InventoryScanner.forEachNearbyInventory(player, null, (pos, inventory) -> {
                    aggregated.addInventory(pos, inventory);
                    return true;
                });

                ResourceLocation diamondId = BuiltInRegistries.ITEM.getKey(Items.DIAMOND);
                ResourceLocation emeraldId = BuiltInRegistries.ITEM.getKey(Items.EMERALD);

                int diamondCount = aggregated.getItemCount(diamondId);
                int emeraldCount = aggregated.getItemCount(emeraldId);

                if (diamondCount != 5) {
                    helper.fail("Expected 5 diamonds (near chest) but found " + diamondCount);
                    return;
                }

                if (emeraldCount != 0) {
                    helper.fail("Expected 0 emeralds (far chest out of range) but found " + emeraldCount);
                    return;
                }

                helper.succeed();
            } finally {
                IxveRenMod.getConfig().setScanRange(originalRange);
            }
        });
    }

    @GameTest(template = "empty", timeoutTicks = 200)
    public void scanExcludesDisabledInventories(GameTestHelper helper) {
        BlockPos chestPos = new BlockPos(2, 1, 2);
        helper.setBlock(chestPos, Blocks.CHEST);

        helper.runAfterDelay(1L, () -> {
            ChestBlockEntity chest = helper.getBlockEntity(chestPos);
            if (chest == null) {
                helper.fail("Chest block entity was null at " + chestPos);
                return;
            }

            chest.setItem(0, new ItemStack(Items.DIAMOND, 5));

            // The state manager is given the world position, the same kind of position the other
            // tests compare against scanner and extractor results.
            BlockPos absoluteChestPos = helper.absolutePos(chestPos);
            InventoryStateManager stateManager = IxveRenMod.getInventoryStateManager();
            int originalRange = IxveRenMod.getConfig().getScanRange();
            try {
                IxveRenMod.getConfig().setScanRange(TEST_SCAN_RANGE);
                // The chest is disabled before the scan, so it should be skipped even though it
                // lies well inside the range of 5.
                stateManager.setEnabled(absoluteChestPos, false);

                ServerPlayer player = createMockServerPlayer(helper);
                player.setPos(helper.absoluteVec(new Vec3(4.5, 1, 4.5)));

                AggregatedInventory aggregated = new AggregatedInventory();
                InventoryScanner.forEachNearbyInventory(player, null, (pos, inventory) -> {
                    aggregated.addInventory(pos, inventory);
                    return true;
                });

                ResourceLocation diamondId = BuiltInRegistries.ITEM.getKey(Items.DIAMOND);
                // Any diamond at all fails the test, since the disabled chest is the only
                // inventory placed.
                if (aggregated.getItemCount(diamondId) > 0) {
                    helper.fail("Expected no diamonds from disabled chest but found " + aggregated.getItemCount(diamondId));
                    return;
                }

                helper.succeed();
            } finally {
                IxveRenMod.getConfig().setScanRange(originalRange);
                // This targets the same world position captured before the try, so the chest is
                // enabled again even when a check above throws.
                stateManager.setEnabled(absoluteChestPos, true);
            }
        });
    }

    @GameTest(template = "empty")
    public void extractFromNearby(GameTestHelper helper) {
        BlockPos chestPos = new BlockPos(2, 1, 2);
        helper.setBlock(chestPos, Blocks.CHEST);

        helper.runAfterDelay(1L, () -> {
            ChestBlockEntity chest = helper.getBlockEntity(chestPos);
            if (chest == null) {
                helper.fail("Chest block entity was null at " + chestPos);
                return;
            }

            chest.setItem(0, new ItemStack(Items.DIAMOND, 10));

            int originalRange = IxveRenMod.getConfig().getScanRange();
            try {
                IxveRenMod.getConfig().setScanRange(TEST_SCAN_RANGE);

                ServerPlayer player = createMockServerPlayer(helper);
                player.setPos(helper.absoluteVec(new Vec3(4.5, 1, 4.5)));

                // Asking for 3 of the 10 diamonds must return exactly 3 and leave 7 in slot 0,
                // which shows items are really taken from the chest.
                ItemStack extracted = RemoteCraftingHandler.extractFromNearby(player, new ItemStack(Items.DIAMOND, 3));

                // An empty stack is checked first so a failed extraction gives its own message
                // instead of a count of 0.
                if (extracted.isEmpty()) {
                    helper.fail("extractFromNearby returned empty stack");
                    return;
                }

                if (extracted.getCount() != 3) {
                    helper.fail("Expected 3 extracted diamonds but got " + extracted.getCount());
                    return;
                }

                // The same block entity object is read again, so this sees the slot after
                // extraction; 10 minus 3 should leave 7.
                ItemStack remaining = chest.getItem(0);
                if (remaining.getCount() != 7) {
                    helper.fail("Expected 7 diamonds remaining in chest but found " + remaining.getCount());
                    return;
                }

                helper.succeed();
            } finally {
                IxveRenMod.getConfig().setScanRange(originalRange);
            }
        });
    }

    @GameTest(template = "empty")
    public void extractTracksSource(GameTestHelper helper) {
        BlockPos chestPos = new BlockPos(2, 1, 2);
        helper.setBlock(chestPos, Blocks.CHEST);

        helper.runAfterDelay(1L, () -> {
            ChestBlockEntity chest = helper.getBlockEntity(chestPos);
            if (chest == null) {
                helper.fail("Chest block entity was null at " + chestPos);
                return;
            }

            chest.setItem(0, new ItemStack(Items.DIAMOND, 5));

            int originalRange = IxveRenMod.getConfig().getScanRange();
            try {
                IxveRenMod.getConfig().setScanRange(TEST_SCAN_RANGE);

                ServerPlayer player = createMockServerPlayer(helper);
                player.setPos(helper.absoluteVec(new Vec3(4.5, 1, 4.5)));

                // Only 1 of the 5 diamonds is asked for; the returned value is the position the
                // item came from, or null.
                BlockPos sourcePos = RemoteCraftingHandler.extractFromNearbyTracked(player, new ItemStack(Items.DIAMOND, 1));

                // The expected value is the world position, because the returned position is
                // compared to it directly.
                BlockPos expectedPos = helper.absolutePos(chestPos);
                if (sourcePos == null) {
                    helper.fail("extractFromNearbyTracked returned null BlockPos");
                    return;
                }

                if (!sourcePos.equals(expectedPos)) {
                    helper.fail("Expected source pos " + expectedPos + " but got " + sourcePos);
                    return;
                }

                helper.succeed();
            } finally {
                IxveRenMod.getConfig().setScanRange(originalRange);
            }
        });
    }

    /**
     * No scan range is changed here because the insert names its target position directly, so
     * there is nothing to restore.
     */
    @GameTest(template = "empty")
    public void insertIntoInventory(GameTestHelper helper) {
        BlockPos chestPos = new BlockPos(2, 1, 2);
        helper.setBlock(chestPos, Blocks.CHEST);

        helper.runAfterDelay(1L, () -> {
            ChestBlockEntity chest = helper.getBlockEntity(chestPos);
            if (chest == null) {
                helper.fail("Chest block entity was null at " + chestPos);
                return;
            }

            // Slot 0 is taken by a stick, so the ingots cannot land there and the loop below has
            // to look through every slot.
            chest.setItem(0, new ItemStack(Items.STICK, 1));

            BlockPos absolutePos = helper.absolutePos(chestPos);
            // The real level and the world position are passed, since insertIntoInventoryAt works
            // on a level and position rather than on the chest object.
            boolean success = RemoteCraftingHandler.insertIntoInventoryAt(helper.getLevel(), absolutePos, new ItemStack(Items.IRON_INGOT, 5));
            if (!success) {
                helper.fail("insertIntoInventoryAt returned false");
                return;
            }

            boolean foundIron = false;
            // Only the first iron stack found is checked: if the insert split into 3 and 2 across
            // two slots, the first stack would hold 3 and the test would fail.
            for (int i = 0; i < chest.getContainerSize(); i++) {
                ItemStack stack = chest.getItem(i);
                if (!stack.isEmpty() && stack.is(Items.IRON_INGOT)) {
                    if (stack.getCount() != 5) {
                        helper.fail("Expected 5 iron ingots but found " + stack.getCount());
                        return;
                    }
                    foundIron = true;
                    break;
                }
            }

            if (!foundIron) {
                helper.fail("Iron ingots not found in any chest slot after insert");
                return;
            }

            helper.succeed();
        });
    }

    @GameTest(template = "empty", timeoutTicks = 200)
    public void doubleChestHandling(GameTestHelper helper) {
        BlockPos leftPos = new BlockPos(2, 1, 2);
        BlockPos rightPos = new BlockPos(3, 1, 2);

        // Facing north, a left half joins the chest east of it.
        helper.setBlock(leftPos, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.TYPE, ChestType.LEFT));
        helper.setBlock(rightPos, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.TYPE, ChestType.RIGHT));

        helper.runAfterDelay(1L, () -> {
            ChestBlockEntity leftChest = helper.getBlockEntity(leftPos);
            ChestBlockEntity rightChest = helper.getBlockEntity(rightPos);
            if (leftChest == null || rightChest == null) {
                helper.fail("One or both double chest block entities were null");
                return;
            }

            // Each half has its own block entity, so diamonds go into the left one and emeralds
            // into the right one to tell the halves apart.
            leftChest.setItem(0, new ItemStack(Items.DIAMOND, 5));
            rightChest.setItem(0, new ItemStack(Items.EMERALD, 3));

            int originalRange = IxveRenMod.getConfig().getScanRange();
            try {
                IxveRenMod.getConfig().setScanRange(TEST_SCAN_RANGE);

                ServerPlayer player = createMockServerPlayer(helper);
                player.setPos(helper.absoluteVec(new Vec3(4.5, 1, 4.5)));

                AggregatedInventory aggregated = new AggregatedInventory();
                InventoryScanner.forEachNearbyInventory(player, null, (pos, inventory) -> {
                    aggregated.addInventory(pos, inventory);
                    return true;
                });

                ResourceLocation diamondId = BuiltInRegistries.ITEM.getKey(Items.DIAMOND);
                ResourceLocation emeraldId = BuiltInRegistries.ITEM.getKey(Items.EMERALD);

                int diamondCount = aggregated.getItemCount(diamondId);
                int emeraldCount = aggregated.getItemCount(emeraldId);

                // Exact counts are required: 5 and 3 mean each half's items were counted once,
                // while 10 diamonds would mean the left half was read twice.
                if (diamondCount != 5) {
                    helper.fail("Expected 5 diamonds from double chest but found " + diamondCount);
                    return;
                }

                if (emeraldCount != 3) {
                    helper.fail("Expected 3 emeralds from double chest but found " + emeraldCount);
                    return;
                }

                helper.succeed();
            } finally {
                IxveRenMod.getConfig().setScanRange(originalRange);
            }
        });
    }

    /**
     * This test places no block and does not wait a tick, because it only exercises the state
     * manager's save and load path.
     */
    @GameTest(template = "empty")
    public void stateManagerPersists(GameTestHelper helper) {
        InventoryStateManager stateManager = IxveRenMod.getInventoryStateManager();
        // The position is absolute and nowhere near the structure, and no block is placed there,
        // so the state is stored for a bare position.
        BlockPos testPos = new BlockPos(100, 64, 100);

        try {
            stateManager.setEnabled(testPos, false);

            CompoundTag tag = new CompoundTag();
            // The shared manager writes into a fresh tag, and fromNbt builds a separate instance,
            // so the check below reads only what was saved.
            stateManager.save(tag, helper.getLevel().registryAccess());
            InventoryStateManager loaded = InventoryStateManager.fromNbt(tag, helper.getLevel().registryAccess());

            // The loaded copy is checked, not the shared one, so a pass shows the disabled flag
            // survived the NBT round trip.
            if (loaded.isEnabled(testPos)) {
                helper.fail("Expected loaded state manager to have pos disabled but it was enabled");
                return;
            }

            helper.succeed();
        } finally {
            // The shared manager is switched back afterwards, because the position was disabled on
            // it directly.
            stateManager.setEnabled(testPos, true);
        }
    }

    /**
     * The aggregate is filled straight from the chest without a scan, so neither the scan range
     * nor the state manager is involved here.
     */
    @GameTest(template = "empty")
    public void packetSyncData(GameTestHelper helper) {
        BlockPos chestPos = new BlockPos(2, 1, 2);
        helper.setBlock(chestPos, Blocks.CHEST);

        helper.runAfterDelay(1L, () -> {
            ChestBlockEntity chest = helper.getBlockEntity(chestPos);
            if (chest == null) {
                helper.fail("Chest block entity was null at " + chestPos);
                return;
            }

            chest.setItem(0, new ItemStack(Items.DIAMOND, 7));

            BlockPos absolutePos = helper.absolutePos(chestPos);
            AggregatedInventory aggregated = new AggregatedInventory();
            // The chest block entity is passed directly as the inventory, together with its world
            // position.
            aggregated.addInventory(absolutePos, chest);

            // Serialize in the same layout the sync packet uses, then read it back
            FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
            // The layout is: a varint entry count, then for each item its id, a varint total, a
            // varint position count and the positions. If either side changes its field order, the
            // read below will no longer line up.
            buf.writeVarInt(aggregated.getItems().size());
            // Each entry writes its id, its total, its number of positions and then every
            // position, in the same order the count at the top promised.
            for (Map.Entry<ResourceLocation, AggregatedInventory.ItemData> entry : aggregated.getItems().entrySet()) {
                buf.writeResourceLocation(entry.getKey());
                buf.writeVarInt(entry.getValue().count());
                List<BlockPos> positions = entry.getValue().blockPositions();
                buf.writeVarInt(positions.size());
                for (BlockPos p : positions) {
                    buf.writeBlockPos(p);
                }
            }

            // A fresh buffer's read position is still at its start, so readFromBuf reads back the
            // bytes written above.
            InventorySyncPacket.ClientInventoryData data = InventorySyncPacket.readFromBuf(buf);

            if (data.isEmpty()) {
                helper.fail("Deserialized packet data was empty");
                return;
            }

            ResourceLocation diamondId = BuiltInRegistries.ITEM.getKey(Items.DIAMOND);
            // The decoded items are keyed by registry id, just like the aggregate, so a missing
            // key means the id did not survive the round trip.
            InventorySyncPacket.ClientItemData itemData = data.items().get(diamondId);
            if (itemData == null) {
                helper.fail("Deserialized data did not contain diamonds");
                return;
            }

            // The single chest holds 7 diamonds in slot 0, so the decoded total must be 7.
            if (itemData.count() != 7) {
                helper.fail("Expected 7 diamonds in packet data but found " + itemData.count());
                return;
            }

            // Only one chest was added, so exactly one source position is expected.
            if (itemData.positions().size() != 1) {
                helper.fail("Expected 1 source position but found " + itemData.positions().size());
                return;
            }

            // The decoded position must equal the world position given to addInventory, which
            // shows the block position was written and read unchanged.
            if (!itemData.positions().get(0).equals(absolutePos)) {
                helper.fail("Expected source pos " + absolutePos + " but got " + itemData.positions().get(0));
                return;
            }

            helper.succeed();
        });
    }
}
