package de.norvonex.onto_api.util;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.Optional;

/**
 * Converts between Date and the lexical form of xsd:dateTime. Dates are written in UTC to the
 * second; text without a time zone is read as UTC.
 */
public class DateTime {

	public static String format(Date date) {
		return date.toInstant().truncatedTo(ChronoUnit.SECONDS).atOffset(ZoneOffset.UTC)
				.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
	}

	/**
	 * Empty when the text is no xsd:dateTime.
	 */
	public static Optional<Date> parse(String text) {
		try {
			return Optional.of(Date.from(OffsetDateTime.parse(text).toInstant()));
		} catch (DateTimeParseException e) {
			try {
				return Optional.of(Date.from(LocalDateTime.parse(text).toInstant(ZoneOffset.UTC)));
			} catch (DateTimeParseException e2) {
				return Optional.empty();
			}
		}
	}
}
