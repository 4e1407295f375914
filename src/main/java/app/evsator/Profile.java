/*
 * Profile is a serializable user record nesting an Address and a tag list; age and rating are
 * boxed Integers, so unlike id and level they can be null.
 */
package app.evsator;

import java.util.List;

import kotlinx.serialization.Serializable;

@Serializable
public final class Profile {
    public static final SessionSerializerFactory Companion = new SessionSerializerFactory();
    public int id;
    public int level;
    public String name;
    public String avatar;
    public String phone;
    public String description;
    public String note;
    public Address address;
    public List tags;
    public Integer age;
    public Integer rating;
}
