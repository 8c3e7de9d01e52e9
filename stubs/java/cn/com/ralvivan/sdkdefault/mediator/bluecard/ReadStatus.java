/*
 * Stand-in for the Senter SDK's read-status values (not served by any registry), written from
 * ReadCardTask.
 */
package cn.com.ralvivan.sdkdefault.mediator.bluecard;

enum ReadStatus {
    READ_OK,
    CARD_LOST
}
