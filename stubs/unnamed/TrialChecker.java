package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the trial and purchase service, which is not part of this code. The service is
 * there (valid), its screen offers the full version in the current language, and a purchase asked
 * for with FIRE is always answered unpaid, which the screen then says. Nothing here unlocks
 * anything. The back key leaves the screen.
 */
public class TrialChecker {
	public boolean valid = true;
	private int language;
	private int lastKey = -1;
	private boolean refused = false;
	private static final String[][] TEXTS = {
		{ "Vollversion", "FEUER: kaufen   Zurück: Menü", "Nicht bezahlt: kein Kauf." },
		{ "Full version", "FIRE: buy   Back: menu", "Not paid: no purchase." },
		{ "Versión completa", "FUEGO: comprar   Atrás: menú", "No pagado: sin compra." },
		{ "Version complète", "FEU : acheter   Retour : menu", "Non payé : pas d'achat." },
		{ "Versione completa", "FUOCO: acquista   Indietro: menu", "Non pagato: nessun acquisto." } };
	
	public TrialChecker(final MIDlet midlet, final String locale) {
		this.update(locale);
	}
	
	public void update(final String locale) {
		language = "DEENESFRIT".indexOf(locale) >> 1;
	}
	
	/**
	 * True once key n was the last key handled; the screen then starts afresh.
	 */
	public boolean checkKey(final int n) {
		if (lastKey != n) {
			return false;
		}
		lastKey = -1;
		refused = false;
		return true;
	}
	
	public void handleKey(final int n) {
		lastKey = n;
		if (n == 8) {
			refused = !this.requestPurchase();
		}
	}
	
	/**
	 * The service's answer: always unpaid.
	 */
	private boolean requestPurchase() {
		return false;
	}
	
	public void paint(final Graphics graphics) {
		final GameRenderer renderer = (GameRenderer)GameContext.current;
		renderer.FontSize(renderer, 2);
		renderer.drawText(graphics, TEXTS[language][0], 160, 60, 17);
		renderer.FontSize(renderer, 1);
		renderer.drawText(graphics, TEXTS[language][1], 160, 110, 17);
		if (refused) {
			renderer.drawText(graphics, TEXTS[language][2], 160, 140, 17);
		}
	}
}
