/*
 * Builds one JavaMail Session at construction, with the SMTP host, port and SSL flag read from
 * system properties at that moment, and an Authenticator that hands over the account credentials
 * when the server asks. sendMail builds a UTF-8 text message on that session and sends it; the
 * method is synchronized, so one sender instance sends one message at a time.
 */
package asia.sejong.android.common.util;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends plain text mail over SMTP with JavaMail, logged in as the given account. The server is
 * Gmail's unless the system properties gmail.smtp.host, gmail.smtp.port and gmail.smtp.ssl
 * point it elsewhere.
 */
public class GmailSender {
	private final Session session;

	public GmailSender(final String user, final String password) {
		Properties props = new Properties();
		props.setProperty("mail.transport.protocol", "smtp");
		props.setProperty("mail.smtp.host", System.getProperty("gmail.smtp.host", "smtp.gmail.com"));
		props.setProperty("mail.smtp.port", System.getProperty("gmail.smtp.port", "465"));
		// Port 465 with SSL enabled connects over SSL from the start; these values are read only
		// here, so later property changes need a new GmailSender.
		props.setProperty("mail.smtp.ssl.enable", System.getProperty("gmail.smtp.ssl", "true"));
		props.setProperty("mail.smtp.auth", "true");

		session = Session.getInstance(props, new javax.mail.Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(user, password);
			}
		});
	}

	/**
	 * recipients is a comma separated list of addresses.
	 */
	public synchronized void sendMail(String subject, String body, String recipients, String sender)
			throws Exception {
		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(sender));
		// parse splits the comma list; a malformed address throws before anything is sent.
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
		message.setSubject(subject, "UTF-8");
		message.setText(body, "UTF-8");
		Transport.send(message);
	}
}
