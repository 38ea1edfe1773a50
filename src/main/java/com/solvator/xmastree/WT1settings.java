/*
 * Holds app-wide constants: a debug flag, the preferences file name that WT1sharedPrefs opens, the
 * tree display names, a list of time choices in seconds, and a table of seven animation
 * descriptors built once in a static initializer. The entries in animsList match treeList by index
 * and name, so both arrays must be edited together.
 */
package com.solvator.xmastree;

public class WT1settings {
	public static final boolean APP_DEBUG = false;
	public static final String PREFS_NAME = "com.solvator.xmastree";

	public static final String[] treeList = 
		{
			"Dream Tree",
			"Winter Tree",
			"Star Tree",
			"Green Tree",
			"Snowman!",
			"Santa!",
			"Gingerbread Tree"
		};
	
	public static final int[] timeListSeconds = 
		{10, 15, 30};
	

	/**
	 * This must equal the number of entries filled below, because indexes 0 to 6 are written and a
	 * smaller size would throw during class initialisation.
	 */
	private static final int animsListSize = 7;
	public static final AnimationObject[] animsList = new AnimationObject[animsListSize];
	
	static
	{
		// A new array holds only nulls, so every slot gets an object before any field is set.
		for(int i=0; i<animsListSize; i++)
			animsList[i] = new AnimationObject();
		
		
		animsList[0].name = "Dream Tree";
		animsList[0].frameNr = 4;
		animsList[0].animId = R.drawable.tree3_1;
		animsList[0].animDeltaTimeMilis = 300;
		animsList[0].animType = AnimationObject.EanimType.DOWN_UP_DOWN_UP;

		animsList[1].name = "Winter Tree";
		animsList[1].frameNr = 3;
		animsList[1].animId = R.drawable.tree1_1;
		animsList[1].animDeltaTimeMilis = 50;
		animsList[1].animType = AnimationObject.EanimType.DOWN_UP_UP_DOWN;

		// No animId is assigned here, and none is assigned for entries 3, 5 and 6 either; only
		// entries 0, 1 and 4 set one.
		animsList[2].name = "Star Tree";
		animsList[2].frameNr = 4;
		animsList[2].animDeltaTimeMilis = 100;
		animsList[2].animType = AnimationObject.EanimType.DOWN_UP_DOWN_UP;

		animsList[3].name = "Green Tree";
		animsList[3].frameNr = 4;
		animsList[3].animDeltaTimeMilis = 100;
		animsList[3].animType = AnimationObject.EanimType.DOWN_UP_DOWN_UP;

		animsList[4].name = "Snowman!";
		animsList[4].frameNr = 3;
		animsList[4].animId = R.drawable.snowmen1_1;
		animsList[4].animDeltaTimeMilis = 200;
		animsList[4].animType = AnimationObject.EanimType.DOWN_UP_DOWN_UP;

		animsList[5].name = "Santa!";
		animsList[5].frameNr = 3;
		animsList[5].animDeltaTimeMilis = 350;
		animsList[5].animType = AnimationObject.EanimType.DOWN_UP_DOWN_UP;

		animsList[6].name = "Gingerbread Tree";
		animsList[6].frameNr = 3;
		animsList[6].animDeltaTimeMilis = 450;
		animsList[6].animType = AnimationObject.EanimType.DOWN_UP_UP_DOWN;
		
	}
}
