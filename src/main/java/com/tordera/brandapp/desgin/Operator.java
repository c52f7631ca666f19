/*
 * Keeps an ordered list of operations. getName gives their display names in the same order, and
 * execute runs the operation at a chosen index, so a position in the names array selects the
 * matching operation.
 */
package com.tordera.brandapp.desgin;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

public class Operator {
    private static String TAG = Operator.class.getSimpleName();
    private List<OperationOption> operationOptions = new ArrayList<>();

    public void attach(OperationOption operationOption) {
        // Duplicates are allowed; the same option attached twice appears twice in the names and
        // indexes.
        this.operationOptions.add(operationOption);
    }

    public void detach(OperationOption operationOption) {
        // List.remove(Object) drops only the first equal entry and does nothing if the option is
        // absent.
        this.operationOptions.remove(operationOption);
    }

    public String[] getName(Resources resources) {
        List<String> names = new ArrayList<>();
        for(OperationOption operationOption : this.operationOptions) {
            names.add(operationOption.getName(resources));
        }
        return names.toArray(new String[names.size()]);
    }

    public void execute(OperationItem operationItem, int which) {
        // which must be an index into the current list; anything outside 0 to size-1 throws
        // IndexOutOfBoundsException.
        operationOptions.get(which).execute(operationItem);
    }
}
