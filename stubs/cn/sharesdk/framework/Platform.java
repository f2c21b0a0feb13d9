package cn.sharesdk.framework;

/**
 * Stand-in for the share SDK's platform type: the platform a share went to, by name.
 */
public class Platform {
    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
