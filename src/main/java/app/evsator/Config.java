/*
 * Config is a plain serializable record; until set, id and retries read 0 and host, region, token
 * and title read null.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class Config {
    public static final ConfigSerializerFactory Companion = new ConfigSerializerFactory();
    public int id;
    public String host;
    public int retries;
    public String region;
    public String token;
    public String title;
}
