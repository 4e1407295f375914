package io.jaldafen.android.presentation.mvp.notifications;

/**
 * Stand-in for the support chat SDK's notification helper, part of an outside service of which this
 * project keeps only part. The app's code names it only as the type that the SDK's component
 * (SdkLibComponent) hands out, so it holds nothing: the SDK's pushes are not part of the project.
 */
public class NotificationHelper {
}
