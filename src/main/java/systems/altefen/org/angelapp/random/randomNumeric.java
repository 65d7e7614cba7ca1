/*
 * Generates random digit strings that end in a Luhn check digit, and tests strings against the
 * Luhn sum. getnumber picks a random prefix for each number, and completed_number pads that prefix
 * with random digits and appends the check digit. isValidMyNumber recomputes the sum from the
 * right, so each string built here passes it.
 */
package systems.altefen.org.angelapp.random;

import java.util.List;
import java.util.Random;
import java.util.Stack;
import java.util.Vector;

public class randomNumeric {

    public final static String[] MY_PREFIX_LIST = {"5333"};

    static String strrev(String value)
    {

        String S="";
        int I;
        if (value==null) return "";
        for (I=value.length()-1;I>=0;I--) S=S+value.charAt(I);
        return S;

    }
    // returns number of digits requested with provided prefix
    static String completed_number(String prefix, int length) {
        // Create random numbers of requested type
        String ccnumber = prefix;


        // Stops one digit short of length, which leaves room for the check digit; the prefix must
        // be all digits or the parsing below throws NumberFormatException.
        while (ccnumber.length() < (length - 1)) {
            double rnd = Math.random();
            rnd *= 10;
            int digit = new Double(Math.floor(rnd)).intValue();
            ccnumber += digit;
        }
        // Reverse number and convert to int
        String reversedCCnumber = strrev(ccnumber);

        List list = new Vector();

        for (int i = 0; i < reversedCCnumber.length(); i++) {
            String nn = reversedCCnumber.charAt(i) + "";
            list.add(new Integer(nn));
        }

        // toArray with an Integer[] argument returns an Integer[], so the cast below holds.
        Object[] oo = list.toArray(new Integer[list.size()]);

        Integer[] e = (Integer[]) oo;

        // Calculate sum
        int sum = 0;
        // Reversed index 0 ends up just left of the check digit, so even indices are doubled; with
        // length 20 the last pass is position 18, where the guard skips the missing index 19.
        for (int position = 0; position < (length - 1); position+=2) {
            int n1 = e[position].intValue() * 2;

            // This is the same as summing the product's digits: 7*2=14 gives 5.
            if (n1 > 9) {
                n1 = n1 - 9;
            }
            sum += n1;
            int ix = position + 1;
            if (position!= (length - 2)) sum += e[ix].intValue();
        }

        // Calculate check digit
        double dsum = Math.floor(sum / 10) + 1;

        // Together these steps give (10 - sum % 10) % 10: sum 67 gives 70-67=3, and sum 70 gives
        // 80-70=10, which the modulo turns into 0.
        dsum *= 10;

        dsum = dsum - sum;
        double modd = dsum % 10;


        int finalDigit = (new Double(modd)).intValue();
        ccnumber += finalDigit;
        return ccnumber;
    }



    public static String[] getnumber(String[] prefixlist, int length, int quantity) {
        Stack n = new Stack();

        for (int loop = 0; loop < quantity; loop++) {
            Random rnd = new Random();
            double number = Math.random();
            // The index runs from 0 to prefixlist.length-1; an empty list makes the lookup throw.
            number *= (prefixlist.length);
            number = Math.floor(number);
            int index = (int) number;
            String prefix = prefixlist[index];
            String ccnumber = completed_number(prefix, length);
                 n.push(ccnumber);
        }
        return (String[])n.toArray(new String[n.size()]);
    }

    public static String[] generateMyNumbers(int count) {
        return getnumber(MY_PREFIX_LIST, 20, count);
    }

    public static String generateMyNumbers() {
        return getnumber(MY_PREFIX_LIST, 20, 1)[0];
    }


    /** Checks for valid MyNumber
     */

    public static boolean isValidMyNumber(String number) {
        boolean result = false;
        try {
            // Reversal puts the check digit at index 0, so every second digit from the right is
            // doubled and its product's digits are summed, e.g. 8*2=16 gives 7; number must not be
            // null.
            String cnum = new StringBuffer(number).reverse().toString();
            int sum = 0;
            int digit = 0;
            for (int i = 0; i < cnum.length(); i++) {
                digit = Integer.parseInt(String.valueOf(cnum.charAt(i)));
                if (((i + 1) % 2) == 0) {
                    String out = String.valueOf(digit * 2);
                    digit = 0;
                    for (int j = 0; j < out.length(); j++) {
                        digit += Integer.parseInt(String.valueOf(out.charAt(j)));
                    }
                }
                sum += digit;
            }
            if ((sum % 10) == 0){
                result = true;
            }
        } catch (NumberFormatException ume) {
            // A non-digit such as a space or '-' makes parseInt throw, so the number counts as
            // invalid.
            result = false;
        }
        return result;
    }
}
