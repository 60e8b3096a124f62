/**
 * Holds one multiple-choice question: its text, four answers stored in slots 0 to 3 in A-to-D
 * order, the correct answer's index, the index kept for the 50-50, and a level.
 */
public class Question {
    public String questionString;
    public String []answerStrings = new String[4];
    public int answerIndex;
    public int fiftyFiftyIndex;		// index of the answer we're going to pick as the 50-50
    public int level;
    
    public Question(String qS, String qA, String qB, String qC, String qD, int aI, int f, int l) {
        questionString = qS;
        answerStrings[0] = qA;
        answerStrings[1] = qB;
        answerStrings[2] = qC;
        answerStrings[3] = qD;
        answerIndex = aI;        
        fiftyFiftyIndex = f;
        level = l;
    }
}
