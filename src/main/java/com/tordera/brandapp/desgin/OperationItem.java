/*
 * Item side of a double dispatch, with one execute overload for each of three operation option
 * types.
 */
package com.tordera.brandapp.desgin;

public interface OperationItem {
    void execute(YoutubeOperationOption youtubeOperationOption);

    void execute(YouKuOperationOption youKuOperationOption);

    void execute(ShareOperationOption shareOperationOption);
}
