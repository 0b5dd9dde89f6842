package cn.com.prirarix.ywl;

/**
 * XML resource IDs for the FileProvider paths and the network security config.
 */
public final class R$xml {
    public static int file_paths = 2132148224;
    public static int network_security_config = 2132148228;
}
