/*
 * Holds the fixed list of supported languages, each with a code, a button id and a name resource.
 * The shared instance from getInstance owns the list. Entries built by the four-argument
 * constructor each carry their own empty list. findByCode looks entries up by code.
 */
package com.prinelix.ageofai;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Language {
	private List languages = new ArrayList();
	
	static private Language instance = null;
	
	private String code;
	private String name;
	private int buttonId;
	private int nameResId;
	
	public Language() {
		languages.add(new Language("en", "English", R.id.button_english, R.string.en));
		languages.add(new Language("ro", "Romana", R.id.button_romanian, R.string.ro));
		languages.add(new Language("it", "Italiano", R.id.button_italian, R.string.it));
		languages.add(new Language("de", "Deutsch", R.id.button_deutsch, R.string.de));
		languages.add(new Language("cs", "Czech", R.id.button_czech, R.string.cs));
		languages.add(new Language("fr", "Francais", R.id.button_francais, R.string.fr));
		languages.add(new Language("pt", "Portugues", R.id.button_portuguese, R.string.pt));
		languages.add(new Language("ko", "Korean", R.id.button_korean, R.string.ko));
		languages.add(new Language("es", "Espanol", R.id.button_spanish, R.string.es));
		languages.add(new Language("ru", "Russian", R.id.button_russian, R.string.ru));
		languages.add(new Language("pl", "Polski", R.id.button_polish, R.string.pl));
	}

	public static Language getInstance() {
		if(instance == null) {
			// Created on first call; the no-argument constructor fills the list.
			instance = new Language();
		}
		return instance;
	}

	public Language(String code, String name, int buttonId, int nameResId) {
		this.code = code;
		this.name = name;
		this.buttonId = buttonId;
		this.nameResId = nameResId;
	}
	/**
	 * Returns the first entry whose code equals the argument. An unknown or null code yields a new
	 * English entry, not the one stored in the list.
	 */
	public Language findByCode(String code) {
		for(Iterator langIter = languages.iterator(); langIter.hasNext();) {
			Language lang = (Language) langIter.next();
			if(lang.getCode().equals(code)) {
				return lang;
			}
		}
		//default to english
		return new Language("en", "English", R.id.button_english, R.string.en);
	}

	public String getCode() {
		return code;
	}
	public int getButtonId() {
		return buttonId;
	}

	public int getNameResId() {
		return nameResId;
	}

	/**
	 * The live list is returned, so changes made through it are seen by every caller.
	 */
	public List getLanguages() {
		return languages;
	}
}
