/*
 * Plain holder for a skill row with its screen type, label, enabled flag, hint and link options.
 */
package app.evsator;

import java.util.List;

public final class SkillItem {
    public ScreenType type;
    public String label;
    public boolean enabled;
    public String hint;
    public List<LinkMeta> options;
}
