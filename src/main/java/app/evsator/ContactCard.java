/*
 * Holds a contact's name, email, phone, address and website as public mutable strings, each null
 * until set or deserialized, with the Companion handing out ExpressionSerializer for reading and
 * writing it.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class ContactCard {
    public static final ContactCardCompanion Companion = new ContactCardCompanion();
    public String email;
    public String name;
    public String website;
    public String address;
    public String phone;

    public final String getName() {
        return this.name;
    }

    public final String getEmail() {
        return this.email;
    }

    public final String getPhone() {
        return this.phone;
    }

    public final String getAddress() {
        return this.address;
    }

    public final String getWebsite() {
        return this.website;
    }
}
