// Stand-in for the Baidu Map SDK's MKSuggestionResult: a keyword suggestion result (never produced here).
package com.baidu.mapapi.search;

public class MKSuggestionResult {
}
