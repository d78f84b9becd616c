// Stand-in for REI (transfer handler), not the real REI.
package me.shedaniel.rei.api.client.registry.transfer;

import javax.annotation.Nullable;
import me.shedaniel.rei.api.common.display.Display;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;

/**
 * Result is a final class with three fixed outcomes here, whereas REI declares it as an interface.
 */
public interface TransferHandler {
    default double getPriority() {
        return 0;
    }

    Result handle(Context context);

    interface Context {
        Display getDisplay();

        AbstractContainerScreen<?> getContainerScreen();

        boolean isActuallyCrafting();
    }

    /** What a handler made of a transfer: not applicable, successful, or failed with an error. */
    final class Result {
        private final boolean applicable;
        private final boolean successful;
        @Nullable private final Component error;

        private Result(boolean applicable, boolean successful, @Nullable Component error) {
            this.applicable = applicable;
            this.successful = successful;
            this.error = error;
        }

        public static Result createNotApplicable() {
            return new Result(false, false, null);
        }

        public static Result createSuccessful() {
            return new Result(true, true, null);
        }

        public static Result createFailed(Component error) {
            return new Result(true, false, error);
        }

        public boolean isApplicable() {
            return applicable;
        }

        public boolean isSuccessful() {
            return successful;
        }

        @Nullable
        public Component getError() {
            return error;
        }
    }
}
