package app.screen;

public final class SchoolScreen extends BaseScreen {

 public int code = -1;

 private static void tick() {
  // frameCount wraps to stay within 0..99999.
  GameState.frameCount = (GameState.frameCount + 1) % 100000;
  GameState.sceneTimer++;

  // Scene 27 in sub-scenes 0 and 1 ends 20 ticks after eventTimer reaches eventLength.
  if(GameState.scene==27 && (GameState.subScene==0 || GameState.subScene==1)) { GameState.eventTimer++;      if(GameState.eventTimer>=GameState.eventLength+20){  GameState.sceneDone = 1;};  };

  if(GameState.scene==26){ if(GameState.sceneTimer==1){
  for(int i0=0; i0<8; i0++){
   // Clamps each delta so that base plus delta stays within 0..999. i0%4 and i0/4 cover
   // [0..3][0..1], so i0 = 5 is [1][1].
   if( GameState.valueDeltas[i0%4][i0/4]+GameState.baseValues[i0%4][i0/4]>999){   GameState.valueDeltas[i0%4][i0/4] = 999 - GameState.baseValues[i0%4][i0/4]; }
   if( GameState.valueDeltas[i0%4][i0/4]+GameState.baseValues[i0%4][i0/4]<0){   GameState.valueDeltas[i0%4][i0/4] = -GameState.baseValues[i0%4][i0/4]; }};
    // The sound depends on the sign of the summed deltas after clamping.
    int t3=0; for(int i0=0; i0<8; i0++){t3 += GameState.valueDeltas[i0%4][i0/4];}
  if(t3>=0){GameState.playSound(1,0); } else { GameState.playSound(1,12); };};
   // This holds once sceneTimer is above 61, so scene 26 lasts 62 ticks.
   if(18-(GameState.sceneTimer-43)<0){GameState.sceneDone=1;}};
  // Progress advances only after something has made it positive.
  if(GameState.scene==34){ GameState.eventTimer++; if(GameState.eventProgress>0){GameState.eventProgress++;}
  // Setup runs on the first tick only. Candidates are active persons with role 0.
  if(GameState.eventTimer==1){ GameState.candidateCount=0; for(int i0=0; i0<GameState.personCount; i0++){ if(GameState.personActive[i0]>0 && GameState.personRole[i0]==0 ){GameState.candidates[GameState.candidateCount++] =i0;};}
      if(GameState.eventType==1){GameState.captionTimer=-1;GameState.captionType=0;GameState.captionText="\u65b0\u5165\u751f\u306e\u5165\u5834\u3067\u3059";GameState.actorCount= GameState.paradeCount;
        // Positions are stored times 10, which is why they are divided by 10 when compared to
        // screen x. Entrants line up 800 apart to the left, so actor 3 starts at -2400.
        for(int i0=0; i0< GameState.actorCount; i0++){ GameState.actorX[i0]=-i0*80*10; GameState.actorY[i0]=1340;
               GameState.actorTargetX[i0]=2500; GameState.actorTargetY[i0]=1340; GameState.actorPerson[i0]= GameState.paradeMembers[i0];  GameState.actorSprite[i0]= GameState.characterSprite[ GameState.personCharacter[ GameState.actorPerson[i0]] ];  GameState.actorColor[i0]= GameState.characterColor[ GameState.personCharacter[ GameState.actorPerson[i0]] ]; GameState.actorAnim[i0]= GameState.random(16);}};
      if(GameState.eventType==2){GameState.captionTimer=-1;GameState.captionType=0;GameState.captionText="\u793e\u4f1a\u79d1\u898b\u5b66|\u300e\u8fd1\u6240\u306e\u7f8e\u8853\u9928\u300f";GameState.actorCount= GameState.candidateCount;
        // The target is the start point, so actors stand still until the seat logic gives them a
        // target.
        for(int i0=0; i0< GameState.actorCount; i0++){ GameState.actorX[i0]=(-20-(GameState.random(6)+10)*i0)*10; GameState.actorY[i0]=(GameState.random(10)+160)*10;
               GameState.actorTargetX[i0]= GameState.actorX[i0]; GameState.actorTargetY[i0]= GameState.actorY[i0]; GameState.actorPerson[i0]= GameState.candidates[i0];  GameState.actorSprite[i0]= GameState.characterSprite[ GameState.personCharacter[ GameState.actorPerson[i0]] ];  GameState.actorColor[i0]= GameState.characterColor[ GameState.personCharacter[ GameState.actorPerson[i0]] ]; GameState.actorAnim[i0]= GameState.random(16);}};
      if(GameState.eventType==3){GameState.captionTimer=-1;GameState.captionType=0;GameState.captionText= GameState.characterNames[GameState.personCharacter[ GameState.focusPerson]] + GameState.honorific(GameState.personCharacter[ GameState.focusPerson])+"\u5b85\u3078|\u300e\u5bb6\u5ead\u8a2a\u554f\u300f";GameState.actorCount=2;
      GameState.actorPerson[0]= GameState.focusPerson; GameState.actorPerson[1]= GameState.focusPerson; GameState.actorX[0]=860; GameState.actorY[0]=1260; GameState.actorTargetX[0]= GameState.actorX[0]; GameState.actorTargetY[0]= GameState.actorY[0];
         GameState.actorSprite[0]= GameState.characterSprite[ GameState.personCharacter[ GameState.actorPerson[0]] ];  GameState.actorColor[0]= GameState.characterColor[ GameState.personCharacter[ GameState.actorPerson[0]] ]; GameState.actorAnim[0]=0; GameState.actorX[1]=2400; GameState.actorY[1]=1260; GameState.actorTargetX[1]= GameState.actorX[1]; GameState.actorTargetY[1]= GameState.actorY[1];
         GameState.actorSprite[1]= GameState.characterSprite[ GameState.personCharacter[ GameState.actorPerson[1]] ];  GameState.actorColor[1]= GameState.characterColor[ GameState.personCharacter[ GameState.actorPerson[1]] ];  GameState.actorAnim[1]=0;}
      if(GameState.eventType==4){GameState.captionTimer=-1;GameState.captionType=0;GameState.captionText="\u5352\u696d\u751f\u306e\u9000\u5834\u3067\u3059";GameState.actorCount= GameState.paradeCount;
        // Graduates start off the right edge, at 2400, 3400 and so on, and walk left to -300.
        for(int i0=0; i0< GameState.actorCount; i0++){ GameState.actorX[i0]=(i0*100+240)*10; GameState.actorY[i0]=1340;
               GameState.actorTargetX[i0]=-300; GameState.actorTargetY[i0]=1340; GameState.actorPerson[i0]= GameState.paradeMembers[i0];  GameState.actorSprite[i0]= GameState.characterSprite[ GameState.personCharacter[ GameState.actorPerson[i0]] ];  GameState.actorColor[i0]= GameState.characterColor[ GameState.personCharacter[ GameState.actorPerson[i0]] ]; GameState.actorAnim[i0]= GameState.random(16);}};
      // Slot 0 is a random active role-1 person, standing at 400,1420.
      if(GameState.eventType==5 || GameState.eventType==6){GameState.actorCount=0; GameState.actorX[ GameState.actorCount]=400; GameState.actorY[ GameState.actorCount]=1420; GameState.actorTargetX[ GameState.actorCount]= GameState.actorX[ GameState.actorCount]; GameState.actorTargetY[ GameState.actorCount]= GameState.actorY[ GameState.actorCount];
                        GameState.candidateCount=0; for(int i0=0; i0<GameState.personCount; i0++){ if(GameState.personActive[i0]>0 && GameState.personRole[i0]==1 ){GameState.candidates[GameState.candidateCount++] =i0;};}
                      GameState.actorPerson[ GameState.actorCount]= GameState.candidates[ GameState.random(GameState.candidateCount)];  GameState.actorSprite[ GameState.actorCount]= GameState.characterSprite[ GameState.personCharacter[ GameState.actorPerson[ GameState.actorCount]] ];  GameState.actorColor[ GameState.actorCount]= GameState.characterColor[ GameState.personCharacter[ GameState.actorPerson[ GameState.actorCount]] ]; GameState.actorAnim[ GameState.actorCount]=0;  GameState.actorCount++;
                      // x comes from the member index i1, not the actor count, so skipped members
                      // leave gaps. i1 = 2 gives (70+86)*10 = 1560.
                      for(int i1=0; i1<GameState.classSize[GameState.currentClass]; i1++){
                       if( GameState.classMembers[GameState.currentClass][i1]>=0 && GameState.personStatus[ GameState.classMembers[GameState.currentClass][i1] ]==0 && GameState.personFlags[ GameState.classMembers[GameState.currentClass][i1] ][1]==0){
                         // Only members with index 0 or more, status 0 and flag 1 clear take a
                         // place.
                         GameState.actorX[ GameState.actorCount]=(i1*35+86)*10; GameState.actorY[ GameState.actorCount]=1430; GameState.actorTargetX[ GameState.actorCount]= GameState.actorX[ GameState.actorCount]; GameState.actorTargetY[ GameState.actorCount]= GameState.actorY[ GameState.actorCount];
                         GameState.actorPerson[ GameState.actorCount]= GameState.classMembers[GameState.currentClass][i1];  GameState.actorSprite[ GameState.actorCount]= GameState.characterSprite[ GameState.personCharacter[ GameState.actorPerson[ GameState.actorCount]] ];  GameState.actorColor[ GameState.actorCount]= GameState.characterColor[ GameState.personCharacter[ GameState.actorPerson[ GameState.actorCount]] ]; GameState.actorAnim[ GameState.actorCount]= GameState.random(10);   GameState.actorCount++;}};};
      // Event 7 uses the same first slot, with the focus person beside it at 860.
      if(GameState.eventType==7){GameState.actorCount=0; GameState.actorX[ GameState.actorCount]=400; GameState.actorY[ GameState.actorCount]=1420; GameState.actorTargetX[ GameState.actorCount]= GameState.actorX[ GameState.actorCount]; GameState.actorTargetY[ GameState.actorCount]= GameState.actorY[ GameState.actorCount];
                                           GameState.candidateCount=0; for(int i0=0; i0<GameState.personCount; i0++){ if(GameState.personActive[i0]>0 && GameState.personRole[i0]==1 ){GameState.candidates[GameState.candidateCount++] =i0;};}
                      GameState.actorPerson[ GameState.actorCount]= GameState.candidates[ GameState.random(GameState.candidateCount)];  GameState.actorSprite[ GameState.actorCount]= GameState.characterSprite[ GameState.personCharacter[ GameState.actorPerson[ GameState.actorCount]] ];  GameState.actorColor[ GameState.actorCount]= GameState.characterColor[ GameState.personCharacter[ GameState.actorPerson[ GameState.actorCount]] ]; GameState.actorAnim[ GameState.actorCount]=0;  GameState.actorCount++;
                                           GameState.actorX[ GameState.actorCount]=860; GameState.actorY[ GameState.actorCount]=1430; GameState.actorTargetX[ GameState.actorCount]= GameState.actorX[ GameState.actorCount]; GameState.actorTargetY[ GameState.actorCount]= GameState.actorY[ GameState.actorCount]; GameState.actorPerson[ GameState.actorCount]= GameState.focusPerson;
                         GameState.actorSprite[ GameState.actorCount]= GameState.characterSprite[ GameState.personCharacter[ GameState.actorPerson[ GameState.actorCount]] ];  GameState.actorColor[ GameState.actorCount]= GameState.characterColor[ GameState.personCharacter[ GameState.actorPerson[ GameState.actorCount]] ]; GameState.actorAnim[ GameState.actorCount]= GameState.random(10);   GameState.actorCount++;}
      if(GameState.eventType==8){GameState.captionTimer=-1;GameState.captionType=0;GameState.captionText= GameState.characterNames[GameState.personCharacter[ GameState.focusPerson]] + GameState.honorific(GameState.personCharacter[ GameState.focusPerson])+"\u304c|"+ GameState.destinationNames[ GameState.destination] + "\u306b\u51fa\u767a\u3057\u307e\u3057\u305f";GameState.actorCount= 1;
      GameState.actorPerson[0]= GameState.focusPerson; GameState.actorX[0]=1640; GameState.actorY[0]=1360; GameState.actorTargetX[0]= GameState.actorX[0]; GameState.actorTargetY[0]= GameState.actorY[0];
         GameState.actorSprite[0]= GameState.characterSprite[ GameState.personCharacter[ GameState.actorPerson[0]] ];  GameState.actorColor[0]= GameState.characterColor[ GameState.personCharacter[ GameState.actorPerson[0]] ]; GameState.actorAnim[0]=0; }
      if(GameState.eventType==9){GameState.captionTimer=-1;GameState.captionType=0;GameState.captionText= GameState.characterNames[GameState.personCharacter[ GameState.focusPerson]] + GameState.honorific(GameState.personCharacter[ GameState.focusPerson])+"\u304c|"+ GameState.destinationNames[ GameState.destination] + "\u304b\u3089\u5e30\u9084";GameState.actorCount= 1;
      GameState.actorPerson[0]= GameState.focusPerson; GameState.actorX[0]=-200; GameState.actorY[0]=1390; GameState.actorTargetX[0]= GameState.actorX[0]; GameState.actorTargetY[0]= GameState.actorY[0];
         GameState.actorSprite[0]= GameState.characterSprite[ GameState.personCharacter[ GameState.actorPerson[0]] ];  GameState.actorColor[0]= GameState.characterColor[ GameState.personCharacter[ GameState.actorPerson[0]] ]; GameState.actorAnim[0]=0; }
      if(GameState.eventType==10){GameState.actorCount=0; for(int i0=0; i0<GameState.personCount; i0++){ if(GameState.personActive[i0]>0 && GameState.personRole[i0]==0 && GameState.personStatus[i0]==0 && GameState.personJoin[i0]>0 ){
         // Here spacing uses the count of accepted actors, so the line has no gaps. The third
         // actor starts at -1000.
         GameState.actorX[ GameState.actorCount]=-GameState.actorCount*50*10; if(GameState.eventPlace==7){GameState.actorY[ GameState.actorCount]=1300;}else{
                        if(GameState.eventPlace==9){GameState.actorY[ GameState.actorCount]=1400;}else{
                        if(GameState.eventPlace==11){GameState.actorY[ GameState.actorCount]=1280;}else{
                        if(GameState.eventPlace==15){GameState.actorY[ GameState.actorCount]=1380;}else{
                        if(GameState.eventPlace==12){GameState.actorY[ GameState.actorCount]=1440;}else{
                         // Any other place uses y 1340.
                         GameState.actorY[ GameState.actorCount]=1340;}}}}};
               GameState.actorTargetX[ GameState.actorCount]=2500; GameState.actorTargetY[ GameState.actorCount]= GameState.actorY[ GameState.actorCount];
               GameState.actorPerson[ GameState.actorCount]= i0;  GameState.actorSprite[ GameState.actorCount]= GameState.characterSprite[ GameState.personCharacter[ GameState.actorPerson[ GameState.actorCount]] ];  GameState.actorColor[ GameState.actorCount]= GameState.characterColor[ GameState.personCharacter[ GameState.actorPerson[ GameState.actorCount]] ]; GameState.actorAnim[ GameState.actorCount]= GameState.random(16);  GameState.actorCount++;}};}
       // personTerm/10 + 1 == 3 holds for personTerm 20..29.
       if(GameState.eventType==11){GameState.captionTimer=-1;GameState.captionType=0;GameState.captionText="\u5c31\u8077\u9032\u5b66\u8a66\u9a13\u306e\u7d50\u679c";GameState.actorCount=0; for(int i0=0; i0<GameState.personCount; i0++){ if(GameState.personActive[i0]>0 && GameState.personRole[i0]==0 && ( (GameState.personTerm[i0]/10) +1)==3){
                 GameState.actorX[ GameState.actorCount]=-GameState.actorCount*225*10; GameState.actorY[ GameState.actorCount]=1380;
               GameState.actorTargetX[ GameState.actorCount]=2500; GameState.actorTargetY[ GameState.actorCount]=1380;
               GameState.actorPerson[ GameState.actorCount]= i0;  GameState.actorSprite[ GameState.actorCount]= GameState.characterSprite[ GameState.personCharacter[ GameState.actorPerson[ GameState.actorCount]] ];  GameState.actorColor[ GameState.actorCount]= GameState.characterColor[ GameState.personCharacter[ GameState.actorPerson[ GameState.actorCount]] ]; GameState.actorAnim[ GameState.actorCount]= GameState.random(16);  GameState.actorCount++;}};}
       if(GameState.eventType==12){GameState.actorCount= 0; GameState.actorX[ GameState.actorCount]=400; GameState.actorY[ GameState.actorCount]=1420; GameState.actorTargetX[ GameState.actorCount]= GameState.actorX[ GameState.actorCount]; GameState.actorTargetY[ GameState.actorCount]= GameState.actorY[ GameState.actorCount];
                        GameState.candidateCount=0; for(int i0=0; i0<GameState.personCount; i0++){ if(GameState.personActive[i0]>0 && GameState.personRole[i0]==1 ){GameState.candidates[GameState.candidateCount++] =i0;};}
                      GameState.actorPerson[ GameState.actorCount]= GameState.candidates[ GameState.random(GameState.candidateCount)];  GameState.actorSprite[ GameState.actorCount]= GameState.characterSprite[ GameState.personCharacter[ GameState.actorPerson[ GameState.actorCount]] ];  GameState.actorColor[ GameState.actorCount]= GameState.characterColor[ GameState.personCharacter[ GameState.actorPerson[ GameState.actorCount]] ]; GameState.actorAnim[ GameState.actorCount]=0;  GameState.actorCount++;
                                           GameState.actorX[ GameState.actorCount]=860; GameState.actorY[ GameState.actorCount]=1430; GameState.actorTargetX[ GameState.actorCount]= GameState.actorX[ GameState.actorCount]; GameState.actorTargetY[ GameState.actorCount]= GameState.actorY[ GameState.actorCount]; GameState.actorPerson[ GameState.actorCount]= GameState.focusPerson;
                         GameState.actorSprite[ GameState.actorCount]= GameState.characterSprite[ GameState.personCharacter[ GameState.actorPerson[ GameState.actorCount]] ];  GameState.actorColor[ GameState.actorCount]= GameState.characterColor[ GameState.personCharacter[ GameState.actorPerson[ GameState.actorCount]] ]; GameState.actorAnim[ GameState.actorCount]= GameState.random(10);   GameState.actorCount++;}};

  // A caption timer of -1 holds the caption. Only positive timers count down.
  if(GameState.captionTimer>0){ GameState.captionTimer--;}
   for(int i0=0; i0< GameState.actorCount; i0++){
           // State 0 restarts an actor: it moves to 1 and its state timer resets.
           if( GameState.actorState[i0]==0 ){ GameState.actorState[i0]=1; GameState.actorStateTimer[i0]=0;}
             GameState.actorStateTimer[i0]++;
             if(GameState.eventType==1){
              // This triggers once, because state moves to 2. The actor becomes the focus and
              // shows caption 1 for 30 ticks.
              if( GameState.actorState[i0]==1 && GameState.actorX[i0]/10>=90){  GameState.actorState[i0]=2;
                int st0=GameState.random(4); if( st0==0){GameState.actorBalloon[i0]=40;}else{ if( st0==1){GameState.actorBalloon[i0]=13;}
                                                                              else{ if( st0==2){GameState.actorBalloon[i0]=30;}
                                                                              else{ if( st0==3){GameState.actorBalloon[i0]=32;}}}};
                 GameState.actorBalloonType[i0]=0; GameState.actorBalloonTimer[i0]=30; GameState.captionType=1; GameState.captionTimer=30; GameState.focusPerson = GameState.actorPerson[i0];};};
             if(GameState.eventType==2){
              // The loop keeps the last free seat it finds, so the highest free index of 0..4
              // wins. s2 stays -1 when all five seats are taken.
              if( GameState.actorState[i0]==1 && GameState.actorStateTimer[i0]==1){int s2=-1; for(int s1=0; s1<5; s1++){ if( GameState.seatOwner[s1]==-1 ){ s2=s1;}}
               if(s2>=0 && s2<=4){ GameState.seatOwner[s2]=i0; GameState.actorSeat[i0]=s2; GameState.actorTargetX[i0]=(s2*24+90)*10; GameState.actorTargetY[i0]=1400;}
                        else{      GameState.actorSeat[i0]=-1; GameState.actorTargetX[i0]=(50+GameState.random(120))*10; GameState.actorTargetY[i0]=(148+GameState.random(11))*10;}};
              if( GameState.actorState[i0]==2){
               // A seated actor speaks only if no actor currently shows a balloon. This keeps
               // overlapping new balloons from starting.
               if( GameState.actorStateTimer[i0]==10 && GameState.actorSeat[i0]>=0 ){ boolean kb2 = false;
                for(int i1=0; i1< GameState.actorCount; i1++){boolean kb22 = false; if( GameState.actorBalloonTimer[i1]>0 ){kb22 = true;}
                  if(kb22){kb2 = true;};}
                if(!kb2){  GameState.actorBalloon[i0]=57+GameState.random(3); GameState.actorBalloonType[i0]=0; GameState.actorBalloonTimer[i0]=30;}};
               // The seat is freed before the actor leaves, so a waiting actor can take it on a
               // later tick.
               if( GameState.actorStateTimer[i0]==30 ){ if( GameState.actorSeat[i0]>=0 ){   GameState.seatOwner[ GameState.actorSeat[i0] ]=-1; GameState.actorSeat[i0]=-1; GameState.actorTargetX[i0]=2500; GameState.actorTargetY[i0]=1580;  GameState.actorState[i0]=10; GameState.actorStateTimer[i0]=0;}
                                            else{  GameState.actorState[i0]=0; GameState.actorStateTimer[i0]=0;}};}};
             // For event 3, slot 1 walks in and does the visit, and slot 0 waits and then leaves
             // with it.
             if(GameState.eventType==3){ if(i0==1){

             if( GameState.actorState[i0]==1){  GameState.actorFacing[i0]=4;  GameState.actorTargetX[i0]=1100; GameState.actorTargetY[i0]=1260;
               if( GameState.actorStateTimer[i0]==30){  GameState.actorBalloon[i0]=23; GameState.actorBalloonType[i0]=0; GameState.actorBalloonTimer[i0]=30;}};
             if( GameState.actorState[i0]==2){  GameState.actorFrame[i0]=6;
               if( GameState.actorStateTimer[i0]==10){  GameState.actorBalloon[0]=69; GameState.actorBalloonType[i0]=0; GameState.actorBalloonTimer[0]=30;}
               if( GameState.actorStateTimer[i0]==25){  GameState.actorState[i0]=3; GameState.actorTargetX[i0]=740; GameState.actorTargetY[i0]=1260;}};
             if( GameState.actorState[i0]==3){  GameState.actorSpeed[i0]=4;   GameState.actorFacing[i0]=1;}

            };if(i0==0){

             if( GameState.actorState[i0]==1){  GameState.actorFrame[i0]=3;}
             // Actor 0 follows once actor 1 is in state 3. Actor 0 is handled first in the loop,
             // so it starts leaving one tick after actor 1.
             if( GameState.actorState[i0]==2){  GameState.actorFrame[i0]=3; if( GameState.actorState[1]==3){  GameState.actorState[i0]=3; GameState.actorTargetX[i0]=740; GameState.actorTargetY[i0]=1260;}}
             if( GameState.actorState[i0]==3){  GameState.actorSpeed[i0]=3;   GameState.actorFacing[i0]=1;}

            };
            };
             if(GameState.eventType==4){
              GameState.actorFacing[i0]=4; GameState.actorSpeed[i0]=6;
              // Graduates react on passing x/10 180 while walking left.
              if( GameState.actorState[i0]==1 && GameState.actorX[i0]/10<=180){  GameState.actorState[i0]=2;
                int st0=GameState.random(4); if( st0==0){GameState.actorBalloon[i0]=11;}else{ if( st0==1){GameState.actorBalloon[i0]=26;}
                                                                              else{ if( st0==2){GameState.actorBalloon[i0]=99;}
                                                                              else{ if( st0==3){GameState.actorBalloon[i0]=100;}}}};
                 GameState.actorBalloonType[i0]=0; GameState.actorBalloonTimer[i0]=60; GameState.captionType=2; GameState.captionTimer=44; GameState.focusPerson = GameState.actorPerson[i0];};};
             if(GameState.eventType==5){
              if( GameState.personRole[ GameState.actorPerson[i0]]==0){  GameState.actorFrame[i0]=6;}else{  GameState.actorFrame[i0]=3;}};
             if(GameState.eventType==6){
              if( GameState.personRole[ GameState.actorPerson[i0]]==0){  GameState.actorAnim[i0]++;
       // Dancing stops only at phase 0 of the 20-tick cycle, after progress reaches eventLength,
       // so the actor ends on frame 6. Anim 0..4 is phase 0 and 5..9 is phase 1.
       if( GameState.eventProgress>=GameState.eventLength && ((GameState.actorAnim[i0]/5)%4)==0 && GameState.actorState[i0]==1){  GameState.actorState[i0]=2;}
       if( GameState.actorState[i0]==1){
        if(((GameState.actorAnim[i0]/5)%4)==0){  GameState.actorFrame[i0]=6;}
        else{ if(((GameState.actorAnim[i0]/5)%4)==1){  GameState.actorFrame[i0]=30;}
        else{ if(((GameState.actorAnim[i0]/5)%4)==2){  GameState.actorFrame[i0]=6;}
        else{ if(((GameState.actorAnim[i0]/5)%4)==3){  GameState.actorFrame[i0]=31;}}}};}else
      if( GameState.actorState[i0]==2){  GameState.actorFrame[i0]=6;}
              }else{  GameState.actorFrame[i0]=3;}};
             if(GameState.eventType==7){
              if( GameState.personRole[ GameState.actorPerson[i0]]==0){  GameState.actorFrame[i0]=6;}else{  GameState.actorFrame[i0]=3;}};
             if(GameState.eventType==8){  GameState.actorSpeed[i0]=6;  GameState.actorFacing[i0]=4;}
             if(GameState.eventType==9){  GameState.actorSpeed[i0]=6;  GameState.actorFacing[i0]=3;}
             // When set by an event's own frame loop this tick, this skips the walking-frame
             // update further down, so that loop's frame is kept.
             boolean kb2 = false;
             if(GameState.eventType==10){
              // Actors above level 0 never get balloon 59.
              if( GameState.actorState[i0]==1 && GameState.actorX[i0]/10>=60){   GameState.actorState[i0]=2;
               if( GameState.personLevel[ GameState.actorPerson[i0]]>0){  int st0=GameState.random(6); if( st0==0){ GameState.actorBalloon[i0]=24;}else{ if( st0==1){GameState.actorBalloon[i0]=40;}
                                                                                                                                   else{ if( st0==2){GameState.actorBalloon[i0]=57;}
                                                                                                                                   else{ if( st0==3){GameState.actorBalloon[i0]=58;}
                                                                                                                                   else{ if( st0==4){GameState.actorBalloon[i0]=82;}
                                                                                                                                   else{ if( st0==5){GameState.actorBalloon[i0]=103;}}}}}} ;
                                                   } else{ int st0=GameState.random(7); if( st0==0){ GameState.actorBalloon[i0]=24;}else{ if( st0==1){GameState.actorBalloon[i0]=40;}
                                                                                                                                   else{ if( st0==2){GameState.actorBalloon[i0]=57;}
                                                                                                                                   else{ if( st0==3){GameState.actorBalloon[i0]=58;}
                                                                                                                                   else{ if( st0==4){GameState.actorBalloon[i0]=59;}
                                                                                                                                   else{ if( st0==5){GameState.actorBalloon[i0]=82;}
                                                                                                                                    else{ if( st0==6){GameState.actorBalloon[i0]=103;}}}}}}} ; };
                 GameState.actorBalloonType[i0]=0; GameState.actorBalloonTimer[i0]=50;};
               // This runs once per actor, because state moves to 3. Only the first three stats
               // with a positive gain are candidates.
               if( GameState.actorState[i0]==2 && GameState.actorX[i0]/10>=130){   GameState.actorState[i0]=3;   GameState.candidateCount=0; for(int i00=0; i00<3; i00++){ if( GameState.eventStatGain[GameState.currentEvent][i00]>0 ){GameState.candidates[GameState.candidateCount++] =i00;};}
                int t5=0; int t6=0; if(GameState.candidateCount>0){
                 // At level 0 the gain is random(gain), and two in four rolls (random(4) <= 1)
                 // zero it. A boost doubles it to at least 5 and consumes 3.
                 if( GameState.personLevel[ GameState.actorPerson[i0]]==0){  t5=GameState.candidates[GameState.random(GameState.candidateCount)]; t6=GameState.random( GameState.eventStatGain[GameState.currentEvent][t5]); if( GameState.random(4)<=1){ t6=0;}
                      if( GameState.personBoost[ GameState.actorPerson[i0]]>0){  t6=t6*2; if(t6<5){t6=5;}  GameState.consumeBoost( GameState.actorPerson[i0], 3);};}
                   else{ t5=GameState.candidates[GameState.random(GameState.candidateCount)];  t6=GameState.random( GameState.eventStatGain[GameState.currentEvent][t5]*2 ) +1+GameState.random(2); if( GameState.random(4)==0){ t6=t6*2;}if(t6<2){t6=2;}
                  if( GameState.personBoost[ GameState.actorPerson[i0]]>0){  t6=t6*2; if(t6<7){t6=7;}  GameState.consumeBoost( GameState.actorPerson[i0], 3);};}};
               // A zero gain shows no balloon. Otherwise balloon type 2 shows stat index t5 and
               // value t6, adds t6 to the total and starts its flash.
               if(t6==0){  GameState.actorBalloonType[i0]=0; GameState.actorBalloonTimer[i0]=0;  GameState.actorBalloonValue[i0]=0;}
                else{  GameState.actorBalloonType[i0]=2; GameState.actorBalloonTimer[i0]=30;  GameState.actorBalloon[i0]=t5;   GameState.actorBalloonValue[i0]=t6;  GameState.statTotals[t5]+=t6; GameState.statFlash[t5]=1;}
               };
             if( GameState.eventKind[GameState.currentEvent]!=0){
              // Event kind 1 cycles frames every 5 ticks, in place of the walking frames.
              if( GameState.eventKind[GameState.currentEvent]==1){  GameState.actorAnim[i0]++;
        if(((GameState.actorAnim[i0]/5)%4)==0){  GameState.actorFrame[i0]=3;}
        else{ if(((GameState.actorAnim[i0]/5)%4)==1){  GameState.actorFrame[i0]=28;}
        else{ if(((GameState.actorAnim[i0]/5)%4)==2){  GameState.actorFrame[i0]=3;}
        else{ if(((GameState.actorAnim[i0]/5)%4)==3){  GameState.actorFrame[i0]=29;}}}}; kb2=true;}
              }};
              if(GameState.eventType==11){
               if( GameState.actorState[i0]==1){  GameState.actorSpeed[i0]=6;
                if( GameState.actorX[i0]/10>=80){GameState.actorState[i0]=2;  GameState.actorStateTimer[i0]=0;};}
               if( GameState.actorState[i0]==2){  GameState.actorSpeed[i0]=0;  GameState.actorFrame[i0]=3;
                // After the 10-tick pause the caption becomes type 3 for 62 ticks.
                if( GameState.actorStateTimer[i0]>=10){GameState.actorState[i0]=3;  GameState.actorStateTimer[i0]=0; GameState.captionType=3; GameState.captionTimer=62; GameState.focusPerson = GameState.actorPerson[i0];};}
               if( GameState.actorState[i0]==3){  GameState.actorSpeed[i0]=5;
                if( GameState.actorX[i0]/10>=145){GameState.actorState[i0]=4; GameState.actorStateTimer[i0]=0;};}
               if( GameState.actorState[i0]==4){  GameState.actorSpeed[i0]=0;   GameState.actorFrame[i0]=3;
                // Tick 10 of state 4 happens once, so each passing actor adds to its target count
                // once.
                if( GameState.actorStateTimer[i0]==10){ if( GameState.examPassed[ GameState.actorPerson[i0]]==1){ GameState.actorBalloon[i0]=86; GameState.examResult=1; GameState.examTargetCounts[GameState.examTarget[ GameState.actorPerson[i0]]]++;} else{  GameState.actorBalloon[i0]=87;  GameState.examResult=-1;}
                  GameState.actorBalloonType[i0]=0; GameState.actorBalloonTimer[i0]=30; GameState.captionType=4; GameState.captionTimer=30; GameState.focusPerson = GameState.actorPerson[i0];};
                if( GameState.actorStateTimer[i0]==32){  GameState.actorState[i0]=5;  GameState.actorStateTimer[i0]=0; GameState.actorAnim[i0]=4;};}
               if( GameState.actorState[i0]==5){  GameState.actorSpeed[i0]=6;
               if( GameState.examPassed[ GameState.actorPerson[i0]]==1){  GameState.actorAnim[i0]++;
        if(((GameState.actorAnim[i0]/5)%4)==0){  GameState.actorFrame[i0]=3;}
        else{ if(((GameState.actorAnim[i0]/5)%4)==1){  GameState.actorFrame[i0]=28;}
        else{ if(((GameState.actorAnim[i0]/5)%4)==2){  GameState.actorFrame[i0]=3;}
        else{ if(((GameState.actorAnim[i0]/5)%4)==3){  GameState.actorFrame[i0]=29;}}}}; kb2=true;}
                // The exam result resets 23 ticks after the actor moves on.
                if( GameState.actorStateTimer[i0]==23){GameState.examResult=0;};}
               };
              if(GameState.eventType==12){
              if( GameState.personRole[ GameState.actorPerson[i0]]==0){  GameState.actorFrame[i0]=6;}else{  GameState.actorFrame[i0]=3;}};
             if( GameState.actorBalloonTimer[i0]> 0 ){
              GameState.actorBalloonTimer[i0]--; if( GameState.actorBalloonTimer[i0]==0){  GameState.actorBalloonType[i0]=0; GameState.actorBalloonValue[i0]=0; }
              };
           int v2=GameState.distance( GameState.actorX[i0], GameState.actorY[i0],  GameState.actorTargetX[i0], GameState.actorTargetY[i0]);
             // An actor within 30 units (3 screen pixels) snaps onto its target, and arrival
             // handling runs.
             if(v2<=30){ GameState.actorX[i0]= GameState.actorTargetX[i0]; GameState.actorY[i0]= GameState.actorTargetY[i0];
              if(GameState.eventType==2){
               if( GameState.actorState[i0]==1){GameState.actorState[i0]=2;GameState.actorStateTimer[i0]=0;
                 // Maps the angle to a base frame of 0, 3, 6 or 9. Angle 225 gives
                 // (360-225+90)%360 = 225, and 225/90*3 = 6. Angle 45 gives 405%360 = 45, so frame
                 // 0.
                 GameState.actorFrame[i0]=(360-GameState.actorAngle[i0]+90)%360/90*3;};
              };
              if(GameState.eventType==3){
               if( GameState.actorState[i0]==1){  GameState.actorState[i0]=2; GameState.actorStateTimer[i0]=0;}
               // On reaching its exit point the actor jumps to x -200, off screen, so the
               // on-screen count can reach zero.
               if( GameState.actorState[i0]==3){  GameState.actorX[i0]=-200; GameState.actorTargetX[i0]= GameState.actorX[i0];}
              };
              if(GameState.eventType==8){
               if( GameState.actorState[i0]==1){GameState.actorBalloon[i0]=132; GameState.actorBalloonType[i0]=0; GameState.actorBalloonTimer[i0]=50;  GameState.actorState[i0]=2;  GameState.actorTargetX[i0]=1120; GameState.actorTargetY[i0]=1390;}
          else if( GameState.actorState[i0]==2){ GameState.actorState[i0]=3; GameState.actorTargetX[i0]=-200; GameState.actorTargetY[i0]=1390;}
              };
              if(GameState.eventType==9){
               if( GameState.actorState[i0]==1){GameState.actorBalloon[i0]=134; GameState.actorBalloonType[i0]=0; GameState.actorBalloonTimer[i0]=50;  GameState.actorState[i0]=2;  GameState.actorTargetX[i0]=1120; GameState.actorTargetY[i0]=1390;}
          else if( GameState.actorState[i0]==2){ GameState.actorState[i0]=3;  GameState.actorTargetX[i0]=1540; GameState.actorTargetY[i0]=1340;}
          else if( GameState.actorState[i0]==3){ GameState.actorState[i0]=4;  GameState.actorTargetX[i0]=2400; GameState.actorTargetY[i0]=1340;}
              };
             }else { if( GameState.actorSpeed[i0]>0){int angle2=GameState.angle( GameState.actorX[i0], GameState.actorY[i0],  GameState.actorTargetX[i0], GameState.actorTargetY[i0]);
                  GameState.actorAngle[i0]=angle2;
                  GameState.actorAngle[i0]=(  GameState.actorAngle[i0]+360)%360;
                  // The lookup index steps in 1.5 degree units, and the modulo keeps it in 0..239.
                  // Angle 0 gives (0+90+360)*2/3 = 300, and 300 % 240 = 60.
                  int cdx=GameState.cosTable[((  GameState.actorAngle[i0]+90+360)*2/3)%240]* GameState.actorSpeed[i0]/100;
                  int cdy=GameState.sinTable[((  GameState.actorAngle[i0]+90+360)*2/3)%240]* GameState.actorSpeed[i0]/100;
                  if(GameState.eventType==4 && GameState.actorFacing[i0]==4 && GameState.actorSpeed[i0]==6){ cdx=-20;};
                  // Horizontal steps of magnitude 10..24 snap to 10 or 20, so x moves in multiples
                  // of 10. Steps under 10 or 25 and over are left as they are.
                  if(cdx>=10 && cdx<15){cdx=10;}
                    else if(cdx>=15 && cdx<25){cdx=20;};
                  if(cdx>-15 && cdx<=-10){cdx=-10;}
                    else if(cdx>-25 && cdx<=-15){cdx=-20;};
                   // Speed returns to 8 after every step, so a speed set by an event holds only
                   // while that event rewrites it each tick. A facing value overrides the heading
                   // used for the sprite: 1 gives 135, 2 gives 45, 3 gives 315 and 4 gives 225.
                   GameState.actorX[i0]+=cdx;  GameState.actorY[i0]+=cdy;  GameState.actorSpeed[i0]=8; if( GameState.actorFacing[i0]==1){  GameState.actorAngle[i0]=135;}else
               if( GameState.actorFacing[i0]==2){  GameState.actorAngle[i0]=45;}else
               if( GameState.actorFacing[i0]==3){  GameState.actorAngle[i0]=315;}else
               if( GameState.actorFacing[i0]==4){  GameState.actorAngle[i0]=225;}
                   if(!kb2){  GameState.actorAnim[i0]=  GameState.actorAnim[i0]+1; if( GameState.actorAnim[i0]>=16){  GameState.actorAnim[i0]=0;}
                    // actorAnim stays in 0..15, so walkFrames is read at 0..3, plus the direction
                    // base frame.
                    GameState.actorFrame[i0]= GameState.walkFrames[  GameState.actorAnim[i0]/4]+((360-GameState.actorAngle[i0]+90)%360/90*3);};
                   // Facing lasts one tick, so events that need it must set it again every tick.
                   GameState.actorFacing[i0]=0;
             }};
   }
   // Counts actors whose x/10 lies in 0..220. Most event types finish once this is zero and the
   // scene has run at least 75 ticks.
   int st1=0; for(int i0=0; i0<GameState.actorCount; i0++){if( (GameState.actorX[i0]/10)>=0 && (GameState.actorX[i0]/10)<=220 ){st1++;}}
   // A stat flash runs from 1 to 10, then clears.
   for(int i0=0; i0<GameState.statTotals.length; i0++){if(GameState.statFlash[i0]>0){GameState.statFlash[i0]++; if(GameState.statFlash[i0]>10){GameState.statFlash[i0]=0;}}}
  // Event type 0 ends at once. If both an event and an activity are set, the activity caption wins
  // because it is written last.
  if(GameState.eventType==0){ GameState.sceneDone=1; GameState.captionTimer=-1;GameState.captionType=0;
  if(GameState.currentEvent>=0){ GameState.captionText=GameState.eventNames[GameState.currentEvent]+"\u304c\u7d42\u4e86\u3057\u307e\u3057\u305f";}
  if(GameState.currentActivity>=0){ GameState.captionText=GameState.activityNames[GameState.currentActivity]+"\u304c\u7d42\u4e86\u3057\u307e\u3057\u305f";}
 }
  if(GameState.eventType==1 && st1==0 && GameState.sceneTimer>=75){ GameState.sceneDone=1; GameState.captionTimer=-1;GameState.captionType=0; GameState.captionText="\u5165\u5b66\u5f0f\u304c\u7121\u4e8b\u306b\u7d42\u4e86\u3057\u307e\u3057\u305f";}
  if(GameState.eventType==2 && st1==0 && GameState.sceneTimer>=75){ GameState.sceneDone=1; GameState.captionTimer=-1;GameState.captionType=0; GameState.captionText="\u793e\u4f1a\u79d1\u898b\u5b66\u304c|\u7d42\u4e86\u3057\u307e\u3057\u305f";}

  if(GameState.eventType==3 && st1==0 && GameState.sceneTimer>=75){ GameState.sceneDone=1; GameState.captionTimer=-1;GameState.captionType=0; GameState.captionText="\u5bb6\u5ead\u8a2a\u554f\u304c|\u7d42\u4e86\u3057\u307e\u3057\u305f";}

  if(GameState.eventType==4 && st1==0 && GameState.sceneTimer>=75){ GameState.sceneDone=1; GameState.captionTimer=-1;GameState.captionType=0; GameState.captionText="\u5352\u696d\u5f0f\u304c\u7121\u4e8b\u306b\u7d42\u4e86\u3057\u307e\u3057\u305f";}

  // Events 5 and 6 end 30 ticks past eventLength, and events 7 and 12 end 20 ticks past it. Each
  // needs eventLength above 0.
  if((GameState.eventType==5 || GameState.eventType==6) && GameState.eventLength>0 && GameState.eventProgress>=GameState.eventLength+30  && GameState.sceneDone==0){ GameState.sceneDone=1;}

  if(GameState.eventType==7 && GameState.eventLength>0 && GameState.eventProgress>=GameState.eventLength+20){ GameState.sceneDone=1;}

  if(GameState.eventType==8 && st1==0 && GameState.sceneTimer>=75 ){ GameState.sceneDone=1;}
  if(GameState.eventType==9 && st1==0 && GameState.sceneTimer>=75 ){ GameState.sceneDone=1;}

  if(GameState.eventType==10 && st1==0 && GameState.sceneTimer>=75 ){ GameState.sceneDone=1;}

 if(GameState.eventType==11 && st1==0 && GameState.sceneTimer>=75 ){ GameState.sceneDone=1;GameState.examResult=0;GameState.captionTimer=-1;GameState.captionType=0;GameState.captionText="\u5c31\u8077\u9032\u5b66\u8a66\u9a13\u306e|\u5831\u544a\u304c\u5b8c\u4e86\u3057\u307e\u3057\u305f";}
  if(GameState.eventType==12 && GameState.eventLength>0 && GameState.eventProgress>=GameState.eventLength+20){ GameState.sceneDone=1;GameState.examResult=0;GameState.captionTimer=-1;GameState.captionType=0;GameState.captionText="\u5b8c\u4e86\u3057\u307e\u3057\u305f";}

 // Прирост параметров участников на отметках 20, 45, 70 и 95% события
 if(GameState.eventLength>0){ if(GameState.currentEvent>=0){
  // Slots 1 to 4 are the participants. In events 5 to 7 and 12, slot 0 holds the role-1 person.
  for(int i0=0; i0<4; i0++){if( GameState.actorPerson[i0+1]>=0){
   for(int i1=0; i1<5; i1++){if( GameState.actorStatFlash[i0+1][i1]>0){ GameState.actorStatFlash[i0+1][i1]++;}}


  // Fires when the integer percentage hits 20, 45, 70 or 95 for slots 1 to 4. With eventLength
  // 200, slot 1 fires at progress 40 to 41, since 40*100/200 = 20 and 41*100/200 = 20. The balloon
  // timer must be 0, so only the first of those ticks counts.
  if(GameState.eventProgress*100/GameState.eventLength==i0*25+20 &&  GameState.actorBalloonTimer[i0+1]==0){
      boolean kb2=false; int m1=0;
    {for(int i1=0; i1<5; i1++){if(GameState.eventStatGain[GameState.currentEvent][i1]!=0){int mc=0;
      if(GameState.eventStatGain[GameState.currentEvent][i1]>0){
       // mc starts as the room left below the event's target for this stat. A target of 0 means
       // 100, and a stat already at or over the target gives 0.
       if(GameState.eventStatTarget[GameState.currentEvent][i1]==0){mc=100;}else{ if( GameState.eventStatTarget[GameState.currentEvent][i1]- GameState.characterStats[ GameState.personCharacter[ GameState.actorPerson[i0+1]] ][i1]<=0){mc=0;} else{mc= GameState.eventStatTarget[GameState.currentEvent][i1]- GameState.characterStats[ GameState.personCharacter[ GameState.actorPerson[i0+1]] ][i1];}};
      // With a boost and room of 10 or more: gain*170/100 + boost/2 - 2 + random(2), plus 3 one
      // time in six. For gain 4 and boost 6 this is 6+3-2 = 7 or 8. Any boosted stat sets kb2.
      if( GameState.personBoost[ GameState.actorPerson[i0+1]]>0){ if(mc>=10){ mc= GameState.eventStatGain[GameState.currentEvent][i1]*170/100+ GameState.personBoost[ GameState.actorPerson[i0+1]]/2-2+GameState.random(2); if( GameState.random(6)==0){mc += 3;kb2=true;}else{kb2=true;} }
                else{  mc= GameState.personBoost[ GameState.actorPerson[i0+1]]/2+3-2+GameState.random(2); if( GameState.random(6)==0){mc += 3;kb2=true;}else{kb2=true;} }}
                else{            if(mc>= 10){ mc= GameState.eventStatGain[GameState.currentEvent][i1]-1+GameState.random(2);  if( GameState.random(8)==0){mc +=2;}}
            else{mc = GameState.random( (GameState.eventStatGain[GameState.currentEvent][i1]/2)+1 );}}; }else{mc=0;};
      // Caps the stat at 100. A stat of 97 with mc 5 gets 3.
      if( GameState.characterStats[ GameState.personCharacter[ GameState.actorPerson[i0+1]] ][i1]+mc>100){ mc=100- GameState.characterStats[ GameState.personCharacter[ GameState.actorPerson[i0+1]] ][i1];}
       if( GameState.characterStats[ GameState.personCharacter[ GameState.actorPerson[i0+1]] ][i1]+mc<=0){ mc= GameState.characterStats[ GameState.personCharacter[ GameState.actorPerson[i0+1]] ][i1]-1;}
       // m1 is the largest gain this mark and picks the reaction below. It starts at 0, so it is
       // never negative.
       m1=(m1<=mc ? mc:m1);
        GameState.characterStats[ GameState.personCharacter[ GameState.actorPerson[i0+1]] ][i1]+=mc;

            GameState.personStatGain[ GameState.actorPerson[i0+1]][i1]=(byte) mc;
              GameState.actorStatFlash[i0+1][i1]=1;
     }};
      int st2=GameState.random(100);
      // A boost always gives balloon 91 and uses up the whole boost, whatever the gains were.
      if(kb2){ GameState.actorBalloon[i0+1]=91;  GameState.playSound(1,9);  GameState.consumeBoost( GameState.actorPerson[i0+1], GameState.personBoost[ GameState.actorPerson[i0+1]]);  }
       else{ if(m1>=4 && GameState.random(18)==0 && GameState.featureFlags[24]>0){  GameState.applyStatus( GameState.actorPerson[i0+1], 6);  GameState.actorBalloon[i0+1]=139;  GameState.playSound(1,9); }
            else{ if(m1>=7){ if(st2<50){ GameState.actorBalloon[i0+1]=102;}else{ GameState.actorBalloon[i0+1]=68;} GameState.playSound(1,0); }else{
              if(m1>=5){ if(st2<50){ GameState.actorBalloon[i0+1]=49;}else{ GameState.actorBalloon[i0+1]=58;} GameState.playSound(1,0); }else{
               if(m1>=3){ if(st2<50){ GameState.actorBalloon[i0+1]=104;}else{ GameState.actorBalloon[i0+1]=57;} GameState.playSound(1,0); }else{
                if(m1> 0){ if(st2<50){ GameState.actorBalloon[i0+1]=24;}else{ GameState.actorBalloon[i0+1]=33;} GameState.playSound(1,0); }else{
                 if(m1<=0){if(st2<33){ GameState.actorBalloon[i0+1]=85;}else{if(st2<66){GameState.actorBalloon[i0+1]=59;}else{ GameState.actorBalloon[i0+1]=106;}} GameState.playSound(1,12); }
            }}}}}}
   // A timer of -1 is never counted down (only positive timers tick), so the check above stays
   // false and each slot gains stats once per mark. Even slots get offset 0, odd slots -15.
   GameState.actorBalloonTimer[i0+1]=-1; GameState.actorBalloonOffset[i0+1]=(i0%2)*(-15);}}}}
        }else
    if(GameState.currentTopic>=0){
     {if( GameState.eventProgress==21){ int dk0=GameState.random(100);
      if(dk0<40){GameState.actorBalloon[1]=48; } else{ if(dk0<80){GameState.actorBalloon[1]=47;} else{ GameState.actorBalloon[1]=96;}}  GameState.actorBalloonType[1]=0; GameState.actorBalloonTimer[1]=30;}

    if( GameState.eventProgress==71){
      // Compatibility is jittered by -10..+9 before being tiered.
      if( GameState.personBoost[ GameState.actorPerson[1]]>0){ GameState.actorBalloon[1]=91;}else{{int kl=GameState.compatibility(GameState.focusPerson, GameState.currentTopic)-10+GameState.random(20);
       if(kl>=80){if(GameState.random(100)<50){ GameState.actorBalloon[1]=49;}else{GameState.actorBalloon[1]=112;}}
        else{if(kl>=50){int tl=GameState.random(100); if(tl<33){ GameState.actorBalloon[1]=108;}
                                               else{  if(tl<66){ GameState.actorBalloon[1]=42;}
                                               else{  GameState.actorBalloon[1]=97;}}}
        else{if(kl>=30){ GameState.actorBalloon[1]=106;}
        else{if(kl>=10){if(GameState.random(100)<85){ GameState.actorBalloon[1]=107;}else{GameState.actorBalloon[1]=99;}}
         else{if(GameState.random(100)<85){ GameState.actorBalloon[1]=37;}else{GameState.actorBalloon[1]=125;}}}}}}};
                  GameState.actorBalloonType[1]=0; GameState.actorBalloonTimer[1]=30; GameState.playSound(1,3);}

     // Consumes up to 100 boost at progress 101, after the reaction at 71 has read it.
     if( GameState.eventProgress==101){  GameState.consumeBoost( GameState.actorPerson[1], 100);}

     if( GameState.eventProgress==GameState.eventLength+20){
                  // The final balloon uses timer -1, so it stays up until something else resets
                  // it.
                  GameState.actorBalloon[1]=40; GameState.actorBalloonType[1]=0; GameState.actorBalloonTimer[1]=-1;}
         }
    }
   }}

 }

}
