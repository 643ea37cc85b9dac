// Stand-in for the analytics SDK's kit: passed to a.a.a.a.c_2.a at start-up. Events are
// recorded through com.c.a.a.a_2.c().
package com.c.a;

import a.a.a.a.Kit;

public class a_2 extends Kit {
}
