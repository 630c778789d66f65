/*
 * Mails a player's report through SMTP, reading host and port from the plugin config with
 * authentication and STARTTLS on, then sends with the account's user name and password. Sender and
 * recipient are both user, and the subject names the player. A MessagingException is only logged
 * as a warning, so the caller gets no sign of failure. Utils.m must be set before a call.
 */
package com.telbevik.gmail.MyZ;

import com.telbevik.gmail.MyZ.utils.Utils;

import java.util.Properties;

import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import org.bukkit.entity.Player;

/**
 * Mails a player's bug report from and to the reporting account, through the SMTP server named by
 * Bugreport.HOST and Bugreport.PORT.
 */
public class BugReporter {

	public static void sendEmail(Player p, String user, String password, String report) {
		Properties props = new Properties();
		props.put("mail.smtp.host", Utils.m.getConfig().getString("Bugreport.HOST"));
		// The port goes in as a string; a missing key gives 0.
		props.put("mail.smtp.port", String.valueOf(Utils.m.getConfig().getInt("Bugreport.PORT")));
		props.put("mail.smtp.auth", "true");
		props.put("mail.smtp.starttls.enable", "true");
		try {
			MimeMessage message = new MimeMessage(Session.getInstance(props));
			message.setFrom(new InternetAddress(user));
			message.setRecipients(Message.RecipientType.TO, user);
			message.setSubject("MyZ bug report from " + p.getName());
			message.setText(report);
			// The credentials go straight to Transport.send, so the session has no authenticator.
			Transport.send(message, user, password);
		} catch (MessagingException e) {
			Utils.m.log.warning("Unable to send the bug report from " + p.getName() + ": " + e.getMessage());
		}
	}
}
