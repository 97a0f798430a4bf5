// Stand-in for Udesk's NavigationMode: a shortcut label in the chat screen and its mode.
package cn.udesk.model;

public class NavigationMode {
    private final String name;
    private final int mode;

    public NavigationMode(String name, int mode) {
        this.name = name;
        this.mode = mode;
    }
}
