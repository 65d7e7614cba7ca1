/*
 * Accepts only text shaped as four digits, dash, two digits, dash, two digits that a strict
 * SimpleDateFormat can also parse as a real date.
 */
package systems.altefen.org.angelapp.validator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Checks that a text is a real calendar date written yyyy-MM-dd.
 */
public class DateValidator {

    public static boolean validate(String date) {
        // A null date or any other shape returns false before parsing.
        if (date == null || !date.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Strict mode rejects a day 30 in February, which lenient parsing would roll into March.
        format.setLenient(false);
        try {
            format.parse(date);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
