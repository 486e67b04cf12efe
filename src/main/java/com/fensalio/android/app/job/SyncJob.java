/*
 * Declares another empty class holding no state and no behaviour.
 */
package com.fensalio.android.app.job;

public class SyncJob {
}
