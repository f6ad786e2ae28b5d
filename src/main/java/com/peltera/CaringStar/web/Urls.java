/*
 * Holds the server base address and the endpoint address templates the app formats before each
 * request.
 */
package com.peltera.CaringStar.web;

public class Urls {
    /**
     * The base comes from the "support.url" system property, with the literal as the fallback when
     * the property is unset.
     */
    public static final String BASE = System.getProperty("support.url", "https://support.example");

    public static final String SIGN_UP = BASE + "/sign_up.php";
    /**
     * Positional specifiers let the arguments be passed in order to String.format. %5$d needs an
     * integer argument, or format throws IllegalFormatConversionException.
     */
    public static final String NEW_TICKET = BASE + "/new_ticket.php?Title=%1$s&Subject=%2$s&Body=%3$s&user=%4$s&Type=%5$d";
    public static final String GET_TICKET_DETAILS = BASE + "/get_ticket_by_number.php?ticket=%1$d";
    public static final String GET_TICKET_LIST = BASE + "/get_all_tickets.php?user=%1$s";
    public static final String SEND_NEW_REPLY = BASE + "/update_ticket.php?TicketId=%1$d&Subject=%2$s&Body=%3$s&email=%4$s";
}
