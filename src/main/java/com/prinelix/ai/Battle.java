package com.prinelix.ai;

/**
 * Static combat helpers: the units needed to win, estimated from the lookup table, and a dice-based
 * battle between two counters.
 */
class Battle
{
	// Percentages are 10,20,...,100 for 1-10
	static int calcUnitsNeeded(int killPercentage, int targetUnits, int defencePercentage)
	{
		// Example matrix, top row is A %, left column is T% and the rest are multipliers.
		// This gives the chance of destroying an opponent unit.
		/*
			  	1		2		3		4		5		6		7		8		9		10
			1	1.00	0.6875	0.5625	0.48	0.435	0.3975	0.365	0.3375	0.3175	0.3025
			2	1.4275	1.00	0.8	   	0.6825	0.605	0.5425	0.5125	0.47	0.4375	0.415
			3	1.7525	1.2475	1.00	0.8425	0.7425	0.665	0.615	0.5725	0.5325	0.5125
			4	2.035	1.45	1.17	1.00	0.8675	0.7775	0.71	0.6575	0.6175	0.5825
			5 	2.2925	1.635	1.335	1.1375	1.00	0.89	0.795	0.7375	0.6875	0.6425
			6 	2.535	1.8	    1.4875	1.28	1.12	1.00	0.895	0.8075	0.7525	0.7025
			7	2.745	1.9475	1.6125	1.4075	1.2375	1.1075	1.00	0.91	0.835	0.7625
			8	2.9525	2.125	1.735	1.515	1.3525	1.2175	1.1125	1.01	0.91	0.835
			9	3.15	2.26	1.8675	1.63	1.4525	1.3175	1.21	1.0975	1.00	0.9125
			10	3.3475	2.3975	1.9675	1.7325	1.5575	1.415	1.3075	1.2025	1.1025	1.00
		*/

		float matrix[][] = new float[11][];

		// Allocate row for 10% target.
		matrix[1] = new float[11];

		// Populate row with data from matrix above.
		matrix[1][1] = (float)1.000;
		matrix[1][2] = (float)0.6875;
		matrix[1][3] = (float)0.5625;
		matrix[1][4] = (float)0.4800;
		matrix[1][5] = (float)0.4350;
		matrix[1][6] = (float)0.3975;
		matrix[1][7] = (float)0.3650;
		matrix[1][8] = (float)0.3375;
		matrix[1][9] = (float)0.3175;
		matrix[1][10]= (float)0.3025;

		// Allocate row for 20% target.
		matrix[2] = new float[11];

		// Populate row with data from matrix above.
		matrix[2][1] = (float)1.4275;
		matrix[2][2] = (float)1.000;
		matrix[2][3] = (float)0.8000;
		matrix[2][4] = (float)0.6825;
		matrix[2][5] = (float)0.6050;
		matrix[2][6] = (float)0.5425;
		matrix[2][7] = (float)0.5125;
		matrix[2][8] = (float)0.4700;
		matrix[2][9] = (float)0.4375;
		matrix[2][10]= (float)0.4150;

		// Allocate row for 30% target.
		matrix[3] = new float[11];

		// Populate row with data from matrix above.
		matrix[3][1] = (float)1.7525;
		matrix[3][2] = (float)1.2475;
		matrix[3][3] = (float)1.0000;
		matrix[3][4] = (float)0.8425;
		matrix[3][5] = (float)0.7425;
		matrix[3][6] = (float)0.6650;
		matrix[3][7] = (float)0.6150;
		matrix[3][8] = (float)0.5725;
		matrix[3][9] = (float)0.5325;
		matrix[3][10]= (float)0.5125;

		// Allocate row for 40% target.
		matrix[4] = new float[11];

		// Populate row with data from matrix above.
		matrix[4][1] = (float)2.0350;
		matrix[4][2] = (float)1.4500;
		matrix[4][3] = (float)1.1700;
		matrix[4][4] = (float)1.0000;
		matrix[4][5] = (float)0.8675;
		matrix[4][6] = (float)0.7775;
		matrix[4][7] = (float)0.7100;
		matrix[4][8] = (float)0.6575;
		matrix[4][9] = (float)0.6175;
		matrix[4][10]= (float)0.5825;

		// Allocate row for 50% target.
		matrix[5] = new float[11];

		// Populate row with data from matrix above.
		matrix[5][1] = (float)2.2925;
		matrix[5][2] = (float)1.6350;
		matrix[5][3] = (float)1.3350;
		matrix[5][4] = (float)1.1375;
		matrix[5][5] = (float)1.0000;
		matrix[5][6] = (float)0.8900;
		matrix[5][7] = (float)0.7950;
		matrix[5][8] = (float)0.7375;
		matrix[5][9] = (float)0.6875;
		matrix[5][10]= (float)0.6425;

		// Allocate row for 60% target.
		matrix[6] = new float[11];

		// Populate row with data from matrix above.
		matrix[6][1] = (float)2.5350;
		matrix[6][2] = (float)1.8000;
		matrix[6][3] = (float)1.4875;
		matrix[6][4] = (float)1.2800;
		matrix[6][5] = (float)1.1200;
		matrix[6][6] = (float)1.0000;
		matrix[6][7] = (float)0.8950;
		matrix[6][8] = (float)0.8075;
		matrix[6][9] = (float)0.7525;
		matrix[6][10]= (float)0.7025;

		// Allocate row for 70% target.
		matrix[7] = new float[11];

		// Populate row with data from matrix above.
		matrix[7][1] = (float)2.7450;
		matrix[7][2] = (float)1.9475;
		matrix[7][3] = (float)1.6125;
		matrix[7][4] = (float)1.4075;
		matrix[7][5] = (float)1.2375;
		matrix[7][6] = (float)1.1075;
		matrix[7][7] = (float)1.0000;
		matrix[7][8] = (float)0.9100;
		matrix[7][9] = (float)0.8350;
		matrix[7][10]= (float)0.7625;

		// Allocate row for 80% target.
		matrix[8] = new float[11];

		// Populate row with data from matrix above.
		matrix[8][1] = (float)2.9525;
		matrix[8][2] = (float)2.1250;
		matrix[8][3] = (float)1.7350;
		matrix[8][4] = (float)1.5150;
		matrix[8][5] = (float)1.3525;
		matrix[8][6] = (float)1.2175;
		matrix[8][7] = (float)1.1125;
		matrix[8][8] = (float)1.0100;
		matrix[8][9] = (float)0.9100;
		matrix[8][10]= (float)0.8350;

		// Allocate row for 90% target.
		matrix[9] = new float[11];

		// Populate row with data from matrix above.
		matrix[9][1] = (float)3.1500;
		matrix[9][2] = (float)2.2600;
		matrix[9][3] = (float)1.8675;
		matrix[9][4] = (float)1.6300;
		matrix[9][5] = (float)1.4525;
		matrix[9][6] = (float)1.3175;
		matrix[9][7] = (float)1.2100;
		matrix[9][8] = (float)1.0975;
		matrix[9][9] = (float)1.0000;
		matrix[9][10]= (float)0.9125;

		// Allocate row for 100% target.
		matrix[10] = new float[11];

		// Populate row with data from matrix above.
		matrix[10][1] = (float)3.3475;
		matrix[10][2] = (float)2.3975;
		matrix[10][3] = (float)1.9675;
		matrix[10][4] = (float)1.7325;
		matrix[10][5] = (float)1.5575;
		matrix[10][6] = (float)1.4150;
		matrix[10][7] = (float)1.3075;
		matrix[10][8] = (float)1.2025;
		matrix[10][9] = (float)1.1025;
		matrix[10][10]= (float)1;

		int pcIndex = (int)Math.ceil(killPercentage/10.0f);
		// The row comes from ceil(defencePercentage/10) and the column from
		// ceil(killPercentage/10). Both percentages must be 1..100, because 0 hits the unallocated
		// row or column 0 and anything above 100 falls outside the array. For example, kill 20 and
		// defence 50 give matrix[5][2] = 1.635; with 4 target units that is 6.54, rounded up to 7.
		return (int)Math.ceil(matrix[(int)Math.ceil(defencePercentage/10.0f)][pcIndex] * targetUnits);
	}

	/**
	 * Fights rounds until either side reaches zero, then writes the survivors back into both
	 * counters. Both sides can end at zero together.
	 */
	static void fight(Counter counter1, int pc1, Counter counter2, int pc2)
	{
		Logger.getInstance().debug("*** Battle start with " + counter1 + " @ " + pc1 + "% vs " + counter2 + " @ " + pc2 + "%");
		
		int c1=counter1.getValue();
		int c2=counter2.getValue();

		while(c1 > 0 && c2 > 0)
		{
			float ratio1 = 1.0f;
			float ratio2 = 1.0f;

			// Determine which is the lesser force to calculate ratio
			if( c1 > c2 )
			{
				// Ratio of units needed by group1 to destroy 1 unit of group2 (which is the lesser force).
				ratio1 = ((float)c1)/c2;
			}
			else
			{
				// Equal counts land here, giving both sides a ratio of 1.
				ratio2 = ((float)c2)/c1;
			}

			float dmg1 = 0;
			float dmg2 = 0;
			int shots1 = 0;
			int shots2 = 0;

			// Losses of this round only take effect once the round is over.
			int remain1 = c1;
			int remain2 = c2;

			// Each step the larger side fires ratio shots and the smaller side fires one. With c1
			// = 10 and c2 = 4, ratio1 = 2.5, so group1 fires 2, 3, 2, 3 shots over four steps. The
			// round ends once either side has fired as many shots as it has units.
			while(shots1<c1 && shots2<c2)
			{
				dmg1 += ratio1;
				dmg2 += ratio2;
				
				// Use accumulative strategy to not lose the fractional part of the shot count.
				int fired1 = (int)dmg1;
				shots1 += fired1;
				dmg1 -= fired1;
				int fired2 = (int)dmg2;
				shots2 += fired2;
				dmg2 -= fired2;

				// Each volley destroys at most one unit.
				while( fired1>0 )
				{
					fired1--;
					// Every shot in the volley is rolled until one hits. After a hit, the
					// remaining shots of that volley are dropped.
					if( Dice.nextPercent() <= pc1 )
					{
						remain2--;
						fired1 = 0;
					}
				}

				while( fired2>0 )
				{
					fired2--;
					if(Dice.nextPercent() <= pc2)					
					{
						remain1--;
						fired2 = 0;
					}
				}
			}

			// Losses are applied to both sides at once, so units lost this round still fired
			// during it.
			c1 = remain1;
			c2 = remain2;
		}

		Logger.getInstance().debug("*** END: Remain1 = " + c1 + " Remain2 = " + c2);
		
		counter1.setValue(c1);
		counter2.setValue(c2);
	}
}
