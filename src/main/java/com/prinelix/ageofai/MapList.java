/*
 * Builds static lookup tables once, in static initialisers when the class loads: colour names to
 * hex strings, player keys to string resource ids, help chapters to icons, and the ordered list of
 * playable maps. Every table is public and mutable. Map entries are added in display order, and
 * the index passed to each MapInfo runs 0 to 23, matching the entry's position in the list.
 */
package com.prinelix.ageofai;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MapList {
	/**
	 * Raw HashMap keyed by upper-case colour name with values in #RRGGBB form. A lookup with any
	 * other spelling, such as "Red", returns null.
	 */
	public static final Map colorHexByName = new HashMap() ;
	static {
		colorHexByName.put("WHITE", "#FFFFFF");
		colorHexByName.put("GREEN", "#00FF00");
		colorHexByName.put("YELLOW", "#FFFF00");
		colorHexByName.put("MAROON", "#663300");
		colorHexByName.put("ORANGE", "#EC9F00");
		colorHexByName.put("RED", "#FF0030");
		colorHexByName.put("MAGENTA", "#FF00A0");
		colorHexByName.put("PINK", "#FF99CD");
		colorHexByName.put("SAND", "#CCCC80");
		colorHexByName.put("GREY", "#AAAA96");
		colorHexByName.put("LIME", "#90ff90");
	}
	
	/**
	 * Maps a player key to a string resource id so the shown name can come from resources. The
	 * keys are Human, Neutral and AI1 to AI11, 13 in all. An unknown key returns null.
	 */
	public static final Map playerNameResIds = new HashMap();
	static {
		playerNameResIds.put("Human", R.string.player_name_human);
		playerNameResIds.put("Neutral", R.string.player_name_neutral);
		playerNameResIds.put("AI1", R.string.player_name_AI1);
		playerNameResIds.put("AI2", R.string.player_name_AI2);
		playerNameResIds.put("AI3", R.string.player_name_AI3);
		playerNameResIds.put("AI4", R.string.player_name_AI4);
		playerNameResIds.put("AI5", R.string.player_name_AI5);
		playerNameResIds.put("AI6", R.string.player_name_AI6);
		playerNameResIds.put("AI7", R.string.player_name_AI7);
		playerNameResIds.put("AI8", R.string.player_name_AI8);
		playerNameResIds.put("AI9", R.string.player_name_AI9);
		playerNameResIds.put("AI10", R.string.player_name_AI10);
		playerNameResIds.put("AI11", R.string.player_name_AI11);
	}
	
	/**
	 * LinkedHashMap keeps insertion order, so iteration yields the help chapters in the order
	 * written below, which a plain HashMap would not guarantee. Keys are title string ids and
	 * values are drawable ids; the first two chapters share the info icon.
	 */
	public static final LinkedHashMap helpChapterIcons = new LinkedHashMap();
	static {
		helpChapterIcons.put(R.string.help_chapter_introduction, R.drawable.info);
		helpChapterIcons.put(R.string.help_chapter_screen_description, R.drawable.info);
		helpChapterIcons.put(R.string.help_chapter_units, R.drawable.units);
		helpChapterIcons.put(R.string.help_chapter_resources, R.drawable.resources); 
		helpChapterIcons.put(R.string.help_chapter_defence, R.drawable.strength);
		helpChapterIcons.put(R.string.help_chapter_radar, R.drawable.radar); 
		helpChapterIcons.put(R.string.help_chapter_nuk, R.drawable.army);
	}
	
	/**
	 * Position in this list and the index argument of each entry agree, for example Dodge This is
	 * added sixth from last with 23 and sits at maps.get(23). Inserting an entry mid-list would
	 * shift later positions without changing their index numbers.
	 */
	public static final List<MapInfo> maps = new ArrayList<MapInfo>();
	static {
		// Each entry gives an internal name, a raw map resource, a display-name string, a
		// Difficulty and an index, followed by one or two booleans. The first Difficulty number
		// differs per map, 2 here and 9 for Middle Ground.
		maps.add(new MapInfo("Easy Start", 
				R.raw.easy_start,		
				R.string.map_name_easy_start, 
				new Difficulty(2, "EASY", R.string.map_difficulty_easy), 
				0, 
				true));
		
		maps.add(new MapInfo("Piece of Cake", 
				R.raw.piece_of_cake,
				R.string.map_name_piece_of_cake,
				new Difficulty(4, "EASY", R.string.map_difficulty_easy),
				1, 
				true));
		
		maps.add(new MapInfo("Quick, look up!", 
				R.raw.quick_look_up,
				R.string.map_name_quick_look_up,
				new Difficulty(4, "EASY", R.string.map_difficulty_easy),
				2, 
				true));
		
		maps.add(new MapInfo("Round and Round", 
				R.raw.round_and_round,
				R.string.map_name_round_and_round,
				new Difficulty(6, "MEDIUM", R.string.map_difficulty_medium),
				3, 
				true));
		
		maps.add(new MapInfo("The Great Divide", 
				R.raw.the_great_divide,
				R.string.map_name_the_great_divide,
				new Difficulty(2, "MEDIUM", R.string.map_difficulty_medium),
				4, 
				true));
		
		maps.add(new MapInfo("Five Times Three", 
				R.raw.five_times_three,
				R.string.map_five_times_three,
				new Difficulty(2, "MEDIUM", R.string.map_difficulty_medium),
				5, 
				true));
		
		maps.add(new MapInfo("Good Hope", 
				R.raw.good_hope,
				R.string.map_good_hope,
				new Difficulty(6, "HARD", R.string.map_difficulty_hard),
				6, 
				true));
		
		maps.add(new MapInfo("Middle Ground", 
				R.raw.middle_ground,
				R.string.map_name_middle_ground,
				new Difficulty(9, "HARD", R.string.map_difficulty_hard),
				7, 
				true));
		
		maps.add(new MapInfo("Full Plate", 
				R.raw.full_plate,
				R.string.map_full_plate,
				new Difficulty(6, "HARD", R.string.map_difficulty_hard),
				8, 
				true));
		
		maps.add(new MapInfo("Neighbours", 
				R.raw.neighbours,
				R.string.map_neighbours,
				new Difficulty(6, "EXPERT", R.string.map_difficulty_expert),
				9, 
				true));
		
		// From this entry on, the first boolean is false. Sandwich and Summer and Winter pass one
		// more true, using the constructor with an extra boolean.
		maps.add(new MapInfo("Sandwich", 
				R.raw.sandwich,
				R.string.map_sandwich,
				new Difficulty(5, "EXPERT", R.string.map_difficulty_expert),
				10, false, true));
		
		maps.add(new MapInfo("Summer and Winter", 
				R.raw.summer_and_winter,
				R.string.map_summer_and_winter,
				new Difficulty(4, "EXPERT", R.string.map_difficulty_expert),
				11, false, true));
		
		// The list is not sorted by difficulty label: X-Ray through Face to Face are MEDIUM yet
		// follow the EXPERT entries before them.
		maps.add(new MapInfo("X-Ray", 
				R.raw.x_ray,
				R.string.map_x_ray,
				new Difficulty(4, "MEDIUM", R.string.map_difficulty_medium),
				12, false));
		
		maps.add(new MapInfo("West vs. East", 
				R.raw.west_vs_east,
				R.string.map_name_west_vs_east,
				new Difficulty(6, "MEDIUM", R.string.map_difficulty_medium),
				13, false));
		
		maps.add(new MapInfo("Between 4 Eyes", 
				R.raw.between_four_eyes,
				R.string.map_between_4_Eyes,
				new Difficulty(4, "MEDIUM", R.string.map_difficulty_medium),
				14, false));
		
		maps.add(new MapInfo("Broken Triangle", 
				R.raw.broken_triangle,
				R.string.map_broken_triangle,
				new Difficulty(4, "MEDIUM", R.string.map_difficulty_medium),
				15, false));
		
		maps.add(new MapInfo("Face to Face", 
				R.raw.face_to_face,
				R.string.map_face_to_face,
				new Difficulty(2, "MEDIUM", R.string.map_difficulty_medium),
				16, false));
		
		maps.add(new MapInfo("Jump Into The Pool", 
				R.raw.jump_into_the_pool,
				R.string.map_jump_into_the_pool,
				new Difficulty(2, "HARD", R.string.map_difficulty_hard),
				17, false));
		
		maps.add(new MapInfo("Top of the Muffin", 
				R.raw.top_of_the_muffin,
				R.string.map_top_of_the_muffin,
				new Difficulty(5, "HARD", R.string.map_difficulty_hard),
				18, false));
		
		maps.add(new MapInfo("No Borders", 
				R.raw.no_borders,
				R.string.map_no_borders,
				new Difficulty(8, "HARD", R.string.map_difficulty_hard),
				19, false));
		
		maps.add(new MapInfo("Six Continents", 
				R.raw.six_continents,
				R.string.map_name_six_continents,
				new Difficulty(6, "HARD", R.string.map_difficulty_hard),
				20, false));
		
		maps.add(new MapInfo("Rush Hour", 
				R.raw.rush_hour,
				R.string.map_rush_hour,
				new Difficulty(4, "HARD", R.string.map_difficulty_hard),
				21, false));
		
		maps.add(new MapInfo("One to One", 
				R.raw.one_to_one,
				R.string.map_one_to_one,
				new Difficulty(2, "EXPERT", R.string.map_difficulty_expert),
				22, false));
		
		maps.add(new MapInfo("Dodge This", 
				R.raw.dodge_this,
				R.string.map_dodge_this,
				new Difficulty(9, "EXPERT", R.string.map_difficulty_expert),
				23, false));
	}	
}
