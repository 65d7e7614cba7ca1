/*
 * Produces a random token by drawing a uniform 100-bit non-negative integer from SecureRandom and
 * writing it in base 32, giving up to 20 digits and lowercase letters.
 */
package systems.altefen.org.angelapp.random;

import java.math.BigInteger;
import java.security.SecureRandom;

public class randomGenerator {
    private static final int RADIX = 32;
    private static final int MAXIMUM_BIT_LENGTH = 100;

    public static String getRandomText() {
        SecureRandom random = new SecureRandom();
        BigInteger bi = new BigInteger(MAXIMUM_BIT_LENGTH, random);
        String str = bi.toString(RADIX);
        return str;
    }
}
