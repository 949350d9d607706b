package Ixvalia;

/**
 * Licence check result, read when GOT_LICENSE_RESULT is handled: only 2 lets the game go on.
 */
public class IxvaliaDRM {
	public static int Status = 0;
}
