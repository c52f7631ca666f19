/*
 * An operation that runs against an item and supplies its own display name.
 */
package com.tordera.brandapp.desgin;

import android.content.res.Resources;

public interface OperationOption {
    void execute(OperationItem operationItem);
    String getName(Resources resources);
}
