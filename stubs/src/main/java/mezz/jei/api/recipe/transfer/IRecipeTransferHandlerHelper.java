// Stand-in for JEI (transfer helper), not the real JEI.
package mezz.jei.api.recipe.transfer;

import net.minecraft.network.chat.Component;

public interface IRecipeTransferHandlerHelper {
    IRecipeTransferError createInternalError();

    /** An error the player caused, such as missing items: the button is shown unusable, with the message. */
    IRecipeTransferError createUserErrorWithTooltip(Component message);
}
