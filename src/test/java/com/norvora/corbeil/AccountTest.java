/*
 * Drives the account screens under Robolectric against a stub platform that Platform serves from a
 * data folder. Each test opens activities through Host and lets queued service work run with
 * Host.runServices before it checks anything. Checks cover both the UI (toasts, alert messages,
 * result intents) and what the platform recorded (sessions, accounts). The helpers build on each
 * other: accountRow feeds login, the picker overload feeds form, and send reads the alert the form
 * raises. MemoryProvider is read directly for the logged-in user and the session id.
 */
package com.norvora.corbeil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvora.corbeil.data.memprovider.MemoryProvider;
import com.norvora.corbeil.host.Host;
import com.norvora.corbeil.platform.Platform;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J24 to J28: login, account creation, requester details, logged-in account and logout, city and street picker. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Only failedSearchClosesItsProgressDialog writes here, to build a platform folder whose data
	 * cannot be read; JUnit deletes it after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void serve() throws Exception {
		// Host.reset runs before Platform.serve in every setup; a test can call Platform.serve
		// again with another root to replace stubs/data.
		Host.reset();
		Platform.serve(new File("stubs/data"));
	}

	/**
	 * Explicit intent built on the Robolectric application context.
	 */
	private static Intent intent(Class<? extends Activity> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}

	/**
	 * The service work runs right after opening, so requests the activity made while starting are
	 * answered before the caller inspects it.
	 */
	private static Activity open(Intent intent) {
		Activity activity = Host.open(intent);
		Host.runServices();
		return activity;
	}

	/** J23: taps DemarcheActivity's row 2, the login dialog when logged out, else CompteActivity. */
	private static void accountRow() {
		// The cast requires DemarcheActivity to be a ListActivity, or it throws
		// ClassCastException.
		ListActivity demarche = (ListActivity) open(intent(DemarcheActivity.class));
		// Drains the main looper's posted tasks, so the click lands on the list as it stands after
		// start.
		shadowOf(Looper.getMainLooper()).idle();
		// Position 2 is the account row; MemoryProvider's user decides whether a dialog or
		// CompteActivity follows.
		shadowOf(demarche.getListView()).performItemClick(2);
	}

	/** The login dialog sent with these credentials. */
	private static void login(String mail, String password) {
		accountRow();
		// The latest dialog is the login one only if accountRow ran while logged out.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editText1)).setText(mail);
		((EditText) dialog.findViewById(R.id.editText2)).setText(password);
		// button2 submits; runServices then completes the login, so its outcome shows in
		// MemoryProvider, Platform.sessions and the toast.
		dialog.findViewById(R.id.button2).performClick();
		Host.runServices();
	}

	/** Types text in the picker, checks the rows listed, and picks the one at position; returns its result. */
	private static Intent pick(Activity search, String text, int position, String... rows) {
		((EditText) search.findViewById(R.id.search)).setText(text);
		// Typing starts a search, and runServices lets its answer fill the list before the rows
		// are counted.
		Host.runServices();
		ListView list = (ListView) search.findViewById(android.R.id.list);
		// rows must list every entry in order; a wrong count fails before any text is compared.
		assertEquals(rows.length, list.getAdapter().getCount());
		for (int i = 0; i < rows.length; i++) {
			assertEquals(rows[i], list.getAdapter().getItem(i));
		}
		shadowOf(list).performItemClick(position);
		// A pick finishes the picker with RESULT_OK, and its result intent is what the caller
		// receives.
		assertTrue(search.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		return shadowOf(search).getResultIntent();
	}

	/** Clicks the form's city or street button, runs the picker it starts and hands its pick back. */
	private static void pick(Activity compte, int button, String text, int position, String... rows) {
		compte.findViewById(button).performClick();
		// The intent the button just started, that is, the picker to run.
		Intent started = Host.nextStarted();
		Intent result = pick(open(started), text, position, rows);
		// Hands the pick back as onActivityResult would, keyed by the started intent; runServices
		// then completes any follow-up request, such as the street's numbers, which
		// addressNeedsAStreetOfTheCityAndItsNumbers skips on purpose.
		shadowOf(compte).receiveResult(started, Activity.RESULT_OK, result);
		Host.runServices();
	}

	/** The account form with a name, first name, e-mail, mobile, city, street and number. */
	private static Activity form(Intent intent, String name, String mail) {
		Activity compte = open(intent);
		((EditText) compte.findViewById(R.id.name)).setText(name);
		((EditText) compte.findViewById(R.id.firstname)).setText("Paul");
		((EditText) compte.findViewById(R.id.email)).setText(mail);
		((EditText) compte.findViewById(R.id.mobile)).setText("0612345678");
		pick(compte, R.id.city, "Corbeil-Esso", 0, "Corbeil-Essonnes-91100");
		// The street is picked after the city because picking another city clears it, as
		// addressNeedsAStreetOfTheCityAndItsNumbers shows.
		pick(compte, R.id.street, "Moulin", 0, "rue du Moulin");
		return compte;
	}

	private static String send(Activity compte) {
		// This button sends the form here, while loggedInAccountIsReadOnlyAndLogsOut uses it to
		// log out.
		compte.findViewById(R.id.button_deconnect).performClick();
		// Host.pass lets the send finish and its alert appear; String.valueOf turns a missing
		// message into "null" rather than throwing.
		Host.pass(500);
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void loginKeepsTheUserAndItsSession() {
		login("marie.durand@mail.example", "moulin91");
		MemoryProvider memory = MemoryProvider.getInstance();
		assertEquals("Durand", memory.user.nom);
		// The password is kept as typed.
		assertEquals("moulin91", memory.user.password);
		// sessions maps session id to e-mail, so the id MemoryProvider keeps is the one the
		// platform opened for this login.
		assertEquals("marie.durand@mail.example", Platform.sessions().get(memory.cookies));
		assertEquals("Vous êtes connecté.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongPasswordShowsThePlatformsMessage() {
		login("marie.durand@mail.example", "moulin92");
		assertNull(MemoryProvider.getInstance().user);
		// A refused login opens no session on the platform.
		assertTrue(Platform.sessions().isEmpty());
		assertEquals("Identifiant ou mot de passe incorrect.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void createsTheAccountOnce() {
		Activity compte = form(intent(CompteActivity.class), "Martin", "paul.martin@mail.test");
		assertEquals("Votre compte a bien été créé.", send(compte));
		// The stub data already holds one account at index 0, so the new one is at index 1; the
		// count goes from 1 to 2 and stays 2 after the duplicate.
		Map<String, String> account = Platform.accounts().get(1);
		assertEquals("paul.martin@mail.test", account.get("email"));
		assertEquals("Martin", account.get("name"));
		assertEquals("86", account.get("cityIdBpop"));
		// 504 is the streetId that picksACityThenAStreet gets for rue du Moulin.
		assertEquals("504", account.get("streetId"));
		assertEquals("50401", account.get("numberId"));
		// Sent again: the e-mail is taken now.
		assertEquals("Un compte existe déjà avec cette adresse e-mail.", send(compte));
		assertEquals(2, Platform.accounts().size());
	}

	@Test
	public void accountThePlatformRefusesShowsItsDialog() {
		// The form takes a blank name, which the platform refuses.
		Activity compte = form(intent(CompteActivity.class), "  ", "paul.martin@mail.test");
		assertEquals("Votre compte n'a pas pu être créé.", send(compte));
		// The count stays at the stub's 1, so the refused account was not stored.
		assertEquals(1, Platform.accounts().size());
	}

	@Test
	public void eachMissingOrInvalidFieldHasItsDialog() {
		Activity compte = open(intent(CompteActivity.class));
		// Each row sets a field (none for the first) and gives the alert expected next. The rows
		// show that an empty mobile or fixe passes but a filled one must be valid: after the first
		// name the e-mail is the first complaint, yet a bad mobile is reported ahead of it.
		Object[][] steps = { { 0, null, "Veuillez saisir votre nom." },
				{ R.id.name, "Martin", "Veuillez saisir votre prénom." },
				{ R.id.firstname, "Paul", "Veuillez saisir une adresse e-mail valide." },
				{ R.id.mobile, "0112345678", "Numéro de mobile invalide (10 chiffres commençant par 06 ou 07)." },
				{ R.id.mobile, "0712345678", "Veuillez saisir une adresse e-mail valide." },
				{ R.id.fixe, "0612345678", "Numéro de téléphone fixe invalide (10 chiffres)." },
				{ R.id.fixe, "0912345678", "Veuillez saisir une adresse e-mail valide." },
				{ R.id.email, "paul.martin@mail", "Veuillez saisir une adresse e-mail valide." },
				{ R.id.email, "paul.martin@mail.test", "Veuillez choisir votre ville et votre rue." } };
		// The form is sent after every row, so each alert is the first check still failing.
		for (Object[] step : steps) {
			if (step[1] != null) {
				((EditText) compte.findViewById((Integer) step[0])).setText((String) step[1]);
			}
			assertEquals(step[2], send(compte));
		}
		pick(compte, R.id.city, "Corbeil-Esso", 0, "Corbeil-Essonnes-91100");
		// A city alone is not enough; a street is needed too.
		assertEquals("Veuillez choisir votre ville et votre rue.", send(compte));
		assertEquals(1, Platform.accounts().size());
	}

	@Test
	public void requesterDetailsGoBackToTheCaller() {
		// With EXTRA_TYPE_SIGNALER the form hands the requester back to its caller, and the
		// account count below stays 1.
		Activity compte = form(intent(CompteActivity.class).putExtra(CompteActivity.EXTRA_TYPE_SIGNALER, true), "Martin", "paul.martin@mail.test");
		compte.findViewById(R.id.button_deconnect).performClick();
		// It finishes at once, with no Host.pass, because nothing is sent to the platform.
		assertTrue(compte.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(compte).getResultCode());
		Intent data = shadowOf(compte).getResultIntent();
		// civilite is 1 although the test never sets it, so this is the form's default.
		assertEquals(1, data.getIntExtra("com.norvora.extras.createAccount.civilite", 0));
		assertEquals("Martin", data.getStringExtra("com.norvora.extras.createAccount.name"));
		assertEquals("Paul", data.getStringExtra("com.norvora.extras.createAccount.firstname"));
		assertEquals("paul.martin@mail.test", data.getStringExtra("com.norvora.extras.createAccount.mail"));
		assertEquals("0612345678", data.getStringExtra("com.norvora.extras.createAccount.mobile"));
		// form never types a number; the "1" is filled in after the street pick.
		assertEquals("1", data.getStringExtra("com.norvora.extras.createAccount.voie_num"));
		assertEquals("rue du Moulin", data.getStringExtra("com.norvora.extras.createAccount.voie_nom"));
		// The picker row "Corbeil-Essonnes-91100" comes back as separate ville and cp values.
		assertEquals("Corbeil-Essonnes", data.getStringExtra("com.norvora.extras.createAccount.ville"));
		assertEquals("91100", data.getStringExtra("com.norvora.extras.createAccount.cp"));
		assertEquals(1, Platform.accounts().size());
	}

	@Test
	public void loggedInAccountIsReadOnlyAndLogsOut() {
		login("marie.durand@mail.example", "moulin91");
		accountRow();
		// Logged in, the account row starts CompteActivity instead of showing a dialog.
		Activity compte = Host.open(Host.nextStarted());
		EditText name = (EditText) compte.findViewById(R.id.name);
		assertEquals("Durand", name.getText().toString());
		assertFalse(name.isEnabled());
		assertEquals("rue de la République", ((TextView) compte.findViewById(R.id.street)).getText().toString());
		// runServices completes the logout, which removes the platform session and clears the
		// user.
		compte.findViewById(R.id.button_deconnect).performClick();
		Host.runServices();
		assertTrue(compte.isFinishing());
		assertNull(MemoryProvider.getInstance().user);
		assertTrue(Platform.sessions().isEmpty());
	}

	@Test
	public void picksACityThenAStreet() {
		// EXTRA_TYPE_RECHERCHE 0 searches cities, and 1 searches streets.
		Activity cities = open(intent(SearchVilleActivity.class).putExtra(SearchVilleActivity.EXTRA_TYPE_RECHERCHE, 0));
		// "Corbe" matches two cities, and position 1 picks the second one.
		Intent city = pick(cities, "Corbe", 1, "Corbeil-Essonnes-91100", "Saint-Germain-lès-Corbeil-91250");
		assertEquals("91553", city.getStringExtra("extra_city_insee"));
		assertEquals("Saint-Germain-lès-Corbeil", city.getStringExtra("extra_nom_ville"));
		assertEquals(88, city.getIntExtra("extra_city_id", -1));
		assertEquals("91250", city.getStringExtra("extra_city_cp"));

		Activity streets = open(intent(SearchVilleActivity.class).putExtra(SearchVilleActivity.EXTRA_TYPE_RECHERCHE, 1)
				.putExtra(SearchVilleActivity.EXTRA_CITY_INSEE, "91174"));
		// "rue d" matches both streets in this order, and position 1 picks rue du Moulin.
		Intent street = pick(streets, "rue d", 1, "rue de la République", "rue du Moulin");
		assertEquals(504, street.getIntExtra("extra_streetId", -1));
		// The expected matricule pairs the searched insee 91174 with 0504.
		assertEquals("91174-0504", street.getStringExtra("extra_matricule"));
		assertEquals("rue du Moulin", street.getStringExtra("extra_nom_rue"));
	}

	@Test
	public void addressNeedsAStreetOfTheCityAndItsNumbers() {
		Activity compte = form(intent(CompteActivity.class).putExtra(CompteActivity.EXTRA_TYPE_SIGNALER, true), "Martin", "paul.martin@mail.test");
		// The street picked again, and the form validated before its numbers came back.
		compte.findViewById(R.id.street).performClick();
		Intent started = Host.nextStarted();
		// There is no runServices after this result, so the numbers request has not run yet and
		// the send below fails.
		shadowOf(compte).receiveResult(started, Activity.RESULT_OK, pick(open(started), "Moulin", 0, "rue du Moulin"));
		assertEquals("Veuillez choisir votre ville et votre rue.", send(compte));
		// Another city: the street of the first one is gone.
		pick(compte, R.id.city, "Villab", 0, "Villabé-91100");
		assertEquals("Veuillez choisir votre ville et votre rue.", send(compte));
		// A failed check leaves the form open.
		assertFalse(compte.isFinishing());
	}

	@Test
	public void failedSearchClosesItsProgressDialog() throws IOException {
		// A platform whose town data cannot be read answers with an error.
		Files.write(new File(folder.newFolder("platform"), "cities.json").toPath(), "[".getBytes(StandardCharsets.UTF_8));
		// Points the platform at the temporary root that holds platform/cities.json, replacing
		// stubs/data.
		Platform.serve(folder.getRoot());
		Activity cities = open(intent(SearchVilleActivity.class).putExtra(SearchVilleActivity.EXTRA_TYPE_RECHERCHE, 0));
		((EditText) cities.findViewById(R.id.search)).setText("Corbe");
		// The progress dialog shows as soon as typing starts the search, before any service work
		// runs.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Host.runServices();
		// It closes once the failed answer is handled.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
