/*
 * Holds a set of public int fields and methods that compute from them; several calls also
 * overwrite fields, so a result can depend on which methods ran before. The a1 to a9 methods each
 * read fields, and some assign new ones. The longer-named methods combine them, and because Java
 * evaluates an expression left to right, later calls see fields changed by earlier ones.
 */
package com.privetia.listenjunior.common;

import android.os.Debug;

public class UtilB {

    public int VALUE9 = 38;
    public int VALUE11 = 6;
    public int VALUE13 = 3;
    public int VALUE3 = 319;
    public int VALUE23 = 35;
    public int VALUE14 = -97;
    public int VALUE19 = 6;
    public int VALUE57 = 18;
    public int VALUE63 = 18;
    public int VALUE6 = 22;
    public int VALUE21 = 6;
    public int VALUE22 = 22;
    public int VALUE7 = 6;
    public int VALUE8 = 236;
    public int VALUE25 = -122;
    public int VALUE26 = 6;
    public int VALUE27 = 36;
    public int VALUE34 = 18;
    public int VALUE29 = 86;
    public int VALUE5 = 8;
    public int VALUE31 = 18;
    public int VALUE32 = 12;
    public int VALUE36 = 8;
    public int VALUE16 = 9;
    public int VALUE15 = 5;
    public int VALUE18 = 43;
    public int VALUE17 = 85;
    public int VALUE38 = -92;
    public int VALUE41 = 6;
    public int VALUE42 = 2;
    public int VALUE43 = -323;
    public int VALUE45 = 76;
    public int VALUE35 = -36;
    public int VALUE46 = 8;
    public int VALUE47 = 61;
    public int VALUE1 = 1;
	public int VALUE80 = 149;

    public void UtilB() {
    }

    public int a1() {
        // a1 rewrites VALUE1, which a2 reads, so a2's result depends on whether a1 ran first.
        VALUE1 = VALUE31 - VALUE34 - 1;
        VALUE19 = VALUE57;
        return VALUE1 - VALUE32;
    }


    public int a2() {
        VALUE7 = VALUE34 - VALUE32 - 1;
        VALUE19 = VALUE34 + VALUE9;
        return VALUE1+VALUE17;
    }

    public int a3() {
        VALUE29 = VALUE31;
        // a3 calls a5, so VALUE25 also changes as a side effect of a3.
        VALUE19 = a5()+VALUE47 - VALUE26;
        return VALUE19 + VALUE32;
    }

    public int a4() {
        VALUE16 = VALUE31 + VALUE7;
        VALUE15 = VALUE34 - VALUE19;
        return VALUE16 - VALUE3;
    }

    public int a5() {
        VALUE25 = VALUE13 + VALUE43;
        return VALUE41 -  VALUE13;
    }

    public int a6() {
        VALUE29 = VALUE31 - VALUE35;
        return VALUE23 + VALUE15;
    }


    public int a7() {
        VALUE23 = VALUE34 - VALUE43 + 1;
        return  VALUE23+ VALUE25;
    }

    public int a8() {
        VALUE17 = VALUE6 + VALUE34;
        return VALUE19 - VALUE34;
    }

    public int a9() {
        VALUE16 = VALUE31 - VALUE57;
        return VALUE29 - 1 + VALUE22;
    }

    public int aacaaaaaaaaa() {
        // a1 runs before a9, and a9 reads VALUE29, which a3 and a6 may have changed earlier.
        return a1() - a9();
    }

    public int aaaaccaacaaa() {
        return a3() - a1() - 3;
    }
    public int aaccaccaacaa() {
        return a1() - a4() - a8();
    }
    public int aacaaaaacaaa() {
        return a5() - a4();
    }

    public int acaaaaaacaaa() {
        int i = a5() - a8();
        // exits the process when a debugger is attached
    	if (Debug.isDebuggerConnected()) {  
			System.exit(0);
        }
    	return i;
    }
    public int aaaaaaaacaaa() {
        // None of the fields a3 reads are assigned anywhere, so both a3 calls return the same
        // value, they cancel, and the result equals a2().
        return a3() - a3() + a2();
    }
    public int aaaaaaaaccaa() {
        // a1 reads only VALUE31, VALUE34, VALUE32 and VALUE57, which no method assigns, so both
        // calls match and the result is twice one of them.
        return a1() + a1()    ;
    }
    public int acaaccaacaaa() {
        return a5() + a2() - a8() + 1;
    }

    public int aaaaaabbcaaa() {
        return a3() + a2()  + 5;
    }
    public int aaaacaaacaaa_() {
        // a7 reads VALUE25 before this expression's a5 call assigns it, so the first call can
        // return a different value than later ones.
        return a7() - a5()- a9()  - 8;
    }
    public int aaaaaaaacaca() {
        return a1() - a3() -a2();
    }
    
    public int aaaacccacaaa() {
        return a3() - a1()- a8();
    }
    public int aaaacacaacaaa() {
        // As in aaaacaaacaaa_, a7 reads VALUE25 before a5 assigns it.
        return a7() - a5() - 6;
    }
    public int cacaccaacaaa() {
        // Same calls and order as aaaacccacaaa, so with the same field state both return the same
        // value.
        return a3() - a1() - a8();
    }
}
