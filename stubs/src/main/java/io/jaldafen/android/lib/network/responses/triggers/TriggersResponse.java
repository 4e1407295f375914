// Stand-in for part of the support chat SDK (io.jaldafen.android), which no registry serves: written from the app's calls.
package io.jaldafen.android.lib.network.responses.triggers;

import io.jaldafen.android.lib.network.responses.base.NetworkResponse;

import java.util.ArrayList;

/**
 * The chat server's answer with the SDK triggers.
 */
public class TriggersResponse extends NetworkResponse<ArrayList<Trigger>> {
}
