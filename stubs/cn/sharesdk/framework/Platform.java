package cn.sharesdk.framework;

/**
 * Stand-in for the share SDK's platform type, handed to the share listener.
 */
public class Platform {
}
