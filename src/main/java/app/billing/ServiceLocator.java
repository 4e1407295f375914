/*
 * Holds two static, publicly writable slots that stay null until assigned.
 */
package app.billing;

import app.evsator.YandexPayData;
import app.settings.SettingsService;

public abstract class ServiceLocator {
    public static SettingsService service;
    public static YandexPayData store;
}
