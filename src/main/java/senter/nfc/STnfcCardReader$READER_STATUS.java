package senter.nfc;

/**
 * Read status
 *
 */
public enum STnfcCardReader$READER_STATUS {
    /**
     * nfc start
     */
    READ_START,
    /**
     * nfc success
     */
    READ_SUCCESS,
    /**
     * nfc fail
     */
    READ_FAILED
}
