package com.elranex.common.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class EmailTest {

	private GreenMail smtp;

	@Before
	public void startSmtp() {
		// A new server per test means the received messages start empty each time; port 3025 stays
		// clear of the privileged port 25.
		smtp = new GreenMail(new ServerSetup(3025, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		System.setProperty("mail.smtp.port", "3025");
		System.setProperty("mail.smtp.host", "127.0.0.1");
	}

	@After
	public void stopSmtp() {
		smtp.stop();
		System.clearProperty("mail.smtp.host");
	}

	/** The first showing dialog of the given class, waited for up to 10 s. */
	private static <T extends JDialog> T waitForDialog(Class<T> cls) throws InterruptedException {
		// 200 rounds of 50 ms give the 10 seconds; only a showing window counts, so a hidden
		// dialog of the same class is passed over.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (cls.isInstance(w) && w.isShowing()) {
					return cls.cast(w);
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError(cls.getSimpleName() + " did not open");
	}

	@Test
	public void dialogSendsMailWithAttachment() throws Exception {
		File attachment = File.createTempFile("results", ".txt");
		Files.write(attachment.toPath(), "x=1.5;y=2.5".getBytes());
		EmailBean bean = new EmailBean();
		bean.setFromAddress("analyst@127.0.0.1");
		bean.addTo("lead@127.0.0.1");
		bean.addCC("team@127.0.0.1");
		bean.setSubject("Run 12 results");
		bean.setMessage("The run converged.");
		bean.addAttachment(attachment);
		JFrame frame = new JFrame();
		// -99 marks that showDialog has not returned yet; the worker blocks on the dialog, so
		// status is read only after join.
		AtomicInteger status = new AtomicInteger(-99);
		Thread t = new Thread(() -> status.set(bean.showDialog(frame, "Send")));
		t.start();
		EmailDialog dlg = waitForDialog(EmailDialog.class);
		// Pressing the default button sends the mail, just as the user pressing Enter would.
		SwingUtilities.invokeAndWait(() -> dlg.getRootPane().getDefaultButton().doClick());
		t.join(10000);
		assertEquals(EmailDialog.STATUS_SENT, status.get());

		MimeMessage[] got = smtp.getReceivedMessages();
		// GreenMail stores one copy per recipient, so a message to one TO and one CC address
		// counts as two.
		assertEquals("one copy for TO and one for CC", 2, got.length);
		MimeMessage m = got[0];
		assertEquals("Run 12 results", m.getSubject());
		assertEquals("lead@127.0.0.1", m.getRecipients(Message.RecipientType.TO)[0].toString());
		assertEquals("team@127.0.0.1", m.getRecipients(Message.RecipientType.CC)[0].toString());
		// Text plus one attachment makes a two-part body: part 0 is the message, and part 1 is the
		// file under its own name.
		MimeMultipart body = (MimeMultipart) m.getContent();
		assertEquals(2, body.getCount());
		assertEquals("The run converged.", GreenMailUtil.getBody(body.getBodyPart(0)));
		assertEquals(attachment.getName(), body.getBodyPart(1).getFileName());
		assertEquals("x=1.5;y=2.5", new String(body.getBodyPart(1).getInputStream().readAllBytes()));
		frame.dispose();
	}

	@Test
	public void missingHostIsAskedFor() throws Exception {
		EmailModel model = new EmailModel();
		// With no host set, sendEmail opens EmailHostInfoDialog to ask for one; the host entered
		// there stays on the model, as the getHostAddress check below shows.
		model.setHostAddress(null);
		model.setFromStr("analyst@127.0.0.1");
		model.setToList("lead@127.0.0.1");
		model.setSubjectStr("asked");
		model.setMessageStr("body");
		AtomicInteger result = new AtomicInteger(-99);
		Thread t = new Thread(() -> {
			try {
				result.set(model.sendEmail());
			} catch (EmailException e) {
				// -1 records a thrown EmailException so it cannot be mistaken for a success code.
				result.set(-1);
			}
		});
		t.start();
		EmailHostInfoDialog dlg = waitForDialog(EmailHostInfoDialog.class);
		SwingUtilities.invokeAndWait(() -> {
			dlg.setHostName("127.0.0.1");
			dlg.getRootPane().getDefaultButton().doClick();
		});
		t.join(10000);
		assertEquals(EmailModel.SUCCESSFUL, result.get());
		assertEquals("127.0.0.1", model.getHostAddress());
		assertEquals(1, smtp.getReceivedMessages().length);
	}

	@Test
	public void badAddressIsRefusedBeforeSending() {
		// The host is given directly, so no host dialog opens in this test.
		EmailModel model = new EmailModel("127.0.0.1", null, null);
		model.setFromStr("analyst@127.0.0.1");
		model.setToList("lead@127.0.0.1");
		// A doubled @ and an unclosed < fail address parsing; the error must name the CC field in
		// quotes.
		model.setCCList("team@@127.0.0.1, <broken");
		try {
			model.sendEmail();
			throw new AssertionError("a bad CC address is refused");
		} catch (EmailException e) {
			assertEquals(EmailException.ADDRESS_EXCEPTION, e.getType());
			assertTrue(e.getErrorMessage().contains("\"CC\""));
		}
		// Nothing reaches the server, not even for the valid TO address.
		assertEquals(0, smtp.getReceivedMessages().length);
	}
}
