package io.jaldafen.android.data.service;

/**
 * Stand-in for the support chat SDK's service, an outside service of which this project keeps only
 * part. The app's code names it only as the type that the SDK's component (SdkLibComponent) hands
 * out and injects, so it holds nothing: the chat's network calls are not part of the project.
 */
public class CarrotService {
}
