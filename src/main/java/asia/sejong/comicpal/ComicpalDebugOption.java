package asia.sejong.comicpal;

/**
 * Follows BuildConfig.DEBUG, so debug checks track the build type.
 */
public class ComicpalDebugOption {
	/***********************************************************************
	 * D E B U G O P T I O N
	 ***********************************************************************/
	public static final boolean DEBUG = BuildConfig.DEBUG;

}
